package com.obmenix.isxc.device.model.device;

import com.netbotz.model.discovery.ModbusDiscoveryEntry;

/**
 * Interface to the Modbus devices in this DCE appliance.
 */
public interface IModbusDeviceService
{
    /**
     * Returns the scan result type nested in ModbusDiscoveryEntry, not a Device.
     */
    ModbusDiscoveryEntry.ModbusDeviceScanResult addModbusDevice(ModbusDiscoveryEntry newDeviceEntry);

}
