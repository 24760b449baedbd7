/*
 * Supplies the report base class with localized labels from Messages and forwards parent-bot and
 * server lookups to a device service given at construction.
 */
package com.obmenix.isxc.device.model.internal.device;

import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.model.report.impl.AbstractReportDeviceDataHelper;

public class CommonDeviceDataHelper extends AbstractReportDeviceDataHelper
{
	/**
	 * Fixed at construction; getParentBot and getServer delegate to it, so a null service would
	 * make both throw NullPointerException.
	 */
	final private IDeviceService deviceService;

	/**
	 * Creates the helper on top of the given device service.
	 * 
	 * @param deviceService  IDeviceService: the delegated service
	 */
	public CommonDeviceDataHelper(final IDeviceService deviceService)
	{
		this.deviceService = deviceService;
	}

	/**
	 * Label texts come from Messages constants, not from the device service.
	 */
	@Override
	public String getNotAddressableString()
	{
		return Messages.notAddressable;
	}

	@Override
	public String getPostOnlyBotString()
	{
		return Messages.typeLabelProviderPostOnly;
	}

	@Override
	public Bot getParentBot(final Device device)
	{
		return deviceService.getParentBot(device);
	}

	@Override
	public Device getServer()
	{
		return deviceService.getServer();
	}

	@Override
	public String getServerMessageString()
	{
		return Messages.infrastruxureCentral;
	}

}
