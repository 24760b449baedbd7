package com.obmenix.isxc.device.model.device;

import com.obmenix.varlib.model.devices.Device;

import java.util.Map;

/**
 * Listener that will respond to updates in a listener model for devices
 */
public interface IDeviceModelListener
{
    /**
     * Device(s) added to the system.
     * @param devices A map of devices keyed by device identifier
     */
    public void devicesAdded(Map<String, Device> devices);
    
    /**
     * Device(s) removed from the system.
     * @param devices A map of devices keyed by device identifier
     */
    public void devicesRemoved(Map<String, Device> devices);
    
    /**
     * Device(s) were changed in the system.
     * @param devices A map of devices keyed by device identifier
     */
    public void devicesChanged(Map<String, Device> devices);
}
