/*
 * Declares the operations callers use on varlib Severity values: yes-or-no checks for each
 * severity level, an integer form and a pairwise compare for ordering, the highest severity across
 * a collection of devices, and the text and image descriptors used to show a severity.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Severity;

import java.util.Collection;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Interface to appropriately handle the Severity object from
 * the varlib package.
 */
public interface ISeverityHelperService
{
    public boolean isFailure(Severity severity);
    
    public boolean isCritical(Severity severity);
    
    public boolean isError(Severity severity);
    
    public boolean isWarning(Severity severity);
    
    public boolean isNormal(Severity severity);
    
    public boolean isInformational(Severity severity);
    
    public boolean isInitializing(Severity severity);

    public Severity getMaximumSeverity(Collection<Device> devices);
    
    public ImageDescriptor getImageDescriptor(Severity severity);
    
    public ImageDescriptor getImageDescriptorIncludeInfo(Severity severity);

    public ImageDescriptor getImageDescriptorSansOk(Severity severity);
    
    public ImageDescriptor getImageDescriptorSmall(Severity severity);

    public ImageDescriptor getImageDescriptorSansOkSmall(Severity severity);

    public ImageDescriptor getMaintenanceModeImageDescriptor();
    
    public String getText(Severity severity);
    
    public boolean isBadSeverity(Severity severity);
    
    /**
     * getSeverityInt and compare both give integer results, so severities can be ranked either by
     * their mapped number or pairwise.
     */
    public int getSeverityInt(Severity severity);
    
    public int compare(Severity severity1, Severity severity2);
    
    /**
     * Unlike the other image lookups, this one takes an int size alongside the severity.
     */
    public ImageDescriptor getStatusBackground(Severity severity, int size);    
}
