package com.obmenix.isxc.device.model.device;

import com.netbotz.model.common.SchedulerEntry;
import com.netbotz.model.discovery.DhcpDiscoverySettings;
import com.netbotz.model.discovery.DiscoveryEntry;

import java.util.Collection;

/**
 * Interface for managing devices
 */
public interface IDeviceDiscoveryService
{
    public static final String DEFAULT_IP = "1.0.0.0"; //$NON-NLS-1$
    /**
     * Conventional SNMP read and write defaults.
     */
    public static final String DEFAULT_READ_CN = "public"; //$NON-NLS-1$
    public static final String DEFAULT_WRITE_CN = "private"; //$NON-NLS-1$
    /**
     * HTTP and HTTPS defaults are strings, so such a field can also hold a range. The SNMP and
     * Modbus defaults are single ints.
     */
    public static final String DEFAULT_HTTP_PORT_RANGE = "80"; //$NON-NLS-1$
    public static final String DEFAULT_HTTPS_PORT_RANGE = "443"; //$NON-NLS-1$
    /**
     * 161 and 502 are the standard SNMP and Modbus TCP ports.
     */
    public static final int DEFAULT_SNMP_PORT = 161;
    public static final int DEFAULT_RETRIES = 3;
    public static final int DEFAULT_TIMEOUT = 10;  // in units of seconds
    public static final int DEFAULT_MODBUS_PORT = 502;

    /**
     * Returns the discovery entries added by the user
     * @return The discovery entries created by the user
     */
    public Collection<DiscoveryEntry> getDiscoveryEntries();
    
    /**
     * Creates a new DiscoveryEntry from the specified one using default values
     * @param entry Entry to use, may be modified on return
     * @return The resulting discovery entry, null if unable to create
     */
    public DiscoveryEntry createDeviceDiscovery(DiscoveryEntry entry);

    /**
     * Deletes the specified discovery entries
     * @param discoveryEntries The discovery entries to delete
     */
    public void deleteDiscoveryEntries(Collection<DiscoveryEntry> discoveryEntries);
    
    /**
     * Starts the device discovery using the entry settings
     * @param schedulerEntry The entry indicating the discovery settings to
     * add.  If the method returns successfully, then the scheduler entry will
     * be populated with updated, valid settings.
     */
    public void startDeviceDiscovery(SchedulerEntry schedulerEntry);

    /**
     * Takes the same SchedulerEntry type that startDeviceDiscovery takes.
     */
    public void stopDeviceDiscovery(SchedulerEntry schedulerEntry);
    
    /**
     * @return Accessor for the DHCP discovery settings
     */
    public DhcpDiscoverySettings getDhcpDiscoverySettings();
}
