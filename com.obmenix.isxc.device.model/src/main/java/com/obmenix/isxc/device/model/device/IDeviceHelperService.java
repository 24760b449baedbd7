/*
 * Declares the contract for a device helper that is started through IStartupService. It supplies
 * shared string constants for host and address keys, visibility labels and URL prefixes. It also
 * declares queries that read names, addresses, versions, types, images and counts from a Device, a
 * Bot or an untyped object. Callers depend only on these signatures, and the behaviour belongs to
 * implementations.
 */
package com.obmenix.isxc.device.model.device;

import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.services.IStartupService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

import java.util.Collection;
import java.util.Map;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.swt.graphics.Image;

public interface IDeviceHelperService extends IStartupService
{
    static final String INFRASTRUXURE_SERVER = "Data Center Expert Server";
    static final String PUBLIC = "PUBLIC";    
    static final String PRIVATE = "PRIVATE";
    /**
     * Regular expression for String.split; an unescaped period would match any character.
     */
    static final String IP_PERIOD = "\\.";  //$NON-NLS-1$
    static final String HOST_NAME_KEY = "hostName";  //$NON-NLS-1$    
    static final String IP_ADDRESS_KEY = "ipAddress";  //$NON-NLS-1$    
    /**
     * Comes from Messages, so it is localized text set when the interface initializes, not a
     * compile-time constant.
     */
    static final String NOT_ADDRESSABLE = Messages.notAddressable;    
    static final String HTTP_PROTOCOL = "http://";
    static final String HTTPS_PROTOCOL = "https://";
    /**
     * Default HTTP port kept as text, beside the HTTP and HTTPS prefixes.
     */
    static final String EIGHTY = "80";
    static final String PRIVATE_PROXY_LAUNCH_STRING = "/privateproxy/";
    static final String EMPTY_STRING = "";

    /**
     * Takes Object rather than Device, so which argument types are accepted is left to the
     * implementation, as with the other methods that take an Object.
     */
    String getHostname(Object deviceObject);
    
    String getParentHostname(Object deviceObject);

    /**
     * Unlike the other getters, it receives an IDeviceService from the caller instead of reaching
     * one through this interface.
     */
    String getParentLabel(Object deviceObject, IDeviceService deviceService);

    String getModelName(Object deviceObject);
    
    
    int getModelNumber(Bot bot);
    
    int compareIpAddress(String ipAddress1, String ipAddress2);
    
    String getIpAddress(Device device);
    
    String getLocation(Object deviceObject);
    
    String getType(Device device);
    
    String getVirtualDeviceType();
    
    boolean isVirtualDevice(Device device);
    
    String getSerialNumber(Device device);
    
    String getApplicationVersion(Device device);

    String getAosVersion(Device device);
    
    boolean isCliUserMassCfgSupported(Device device);

    boolean supportsLanguagePacks(Device device);

    String getLabel(Device device);
    
    String getDescription(Device device);
    
    /**
     * This getImage overload works from a Device and a DecoratingLabelProvider the caller
     * supplies; the other overload works from a type string and adds a small flag.
     */
    Image getImage(Device device, DecoratingLabelProvider decLabelProvider, boolean addOk);
    
    Collection<String> getTypes();
    
    String getDeviceTypeKey(String type);
    
    Image getImage(String type, boolean addOk, boolean small);
    
    String getContactName(Device device);
    
    /**
     * Counts are keyed by type string and held as boxed Integer values.
     */
    Map<String, Integer> getDeviceCountsByType(Collection<Device> devices);
}
