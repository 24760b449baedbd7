/*
 * Adds one Modbus device by building a discovery requester for the host held in the shared
 * connection data and the given entry. It calls run() directly on the calling thread, then returns
 * the requester's scan result.
 */
package com.obmenix.isxc.device.model.internal.device;

import com.obmenix.isxc.device.model.device.IModbusDeviceService;
import com.obmenix.isxc.device.model.internal.device.requesters.discovery.AddModbusDevicesRequester;
import com.obmenix.isxc.login.ServerConnectionData;
import com.netbotz.model.discovery.ModbusDiscoveryEntry;

public class ModbusDeviceService implements IModbusDeviceService
{
	@Override
	public ModbusDiscoveryEntry.ModbusDeviceScanResult addModbusDevice(ModbusDiscoveryEntry mde)
	{
		AddModbusDevicesRequester amdr = new AddModbusDevicesRequester(ServerConnectionData.getInstance()
				.getHost(), mde);
		amdr.run();
		return amdr.getResult();
	}

}
