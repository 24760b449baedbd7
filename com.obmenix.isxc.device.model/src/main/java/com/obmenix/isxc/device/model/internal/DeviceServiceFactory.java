/*
 * Builds the device-model services on demand: create picks a concrete implementation by matching
 * the requested interface and returns a fresh instance of it. Eleven interfaces are covered, among
 * them the device, discovery, units, bot authentication, group, camera and model-update services,
 * and any other request yields null. The factory holds no fields, so nothing is shared between
 * calls.
 */
package com.obmenix.isxc.device.model.internal;

import com.obmenix.isxc.device.model.device.IBotAuthenticationService;
import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.isxc.device.model.device.IDevicePrivateProxyAccess;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IModbusDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.device.IUnitsService;
import com.obmenix.isxc.device.model.device.camera.ICameraService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.model.internal.device.BotAuthenticationService;
import com.obmenix.isxc.device.model.internal.device.CameraService;
import com.obmenix.isxc.device.model.internal.device.DeviceDiscoveryService;
import com.obmenix.isxc.device.model.internal.device.DeviceHelperService;
import com.obmenix.isxc.device.model.internal.device.DevicePrivateProxyAccessService;
import com.obmenix.isxc.device.model.internal.device.DeviceService;
import com.obmenix.isxc.device.model.internal.device.ModbusDeviceService;
import com.obmenix.isxc.device.model.internal.device.SeverityHelperService;
import com.obmenix.isxc.device.model.internal.device.UnitsService;
import com.obmenix.isxc.device.model.internal.group.DeviceGroupService;
import com.obmenix.isxc.device.model.internal.modelupdate.DeviceModelUpdateService;
import com.obmenix.isxc.device.model.modelupdate.IDeviceModelUpdateService;

import org.eclipse.ui.services.AbstractServiceFactory;
import org.eclipse.ui.services.IServiceLocator;

public class DeviceServiceFactory extends AbstractServiceFactory
{

	/**
	 * Each call constructs a new object, so two requests for the same interface get two distinct
	 * instances unless the caller keeps the first one.
	 */
	@Override
	public Object create(final Class serviceInterface, final IServiceLocator parentLocator,
			final IServiceLocator locator)
	{
		Object result = null;

		// Matching uses Class.equals, so only the exact interface is recognised; passing an
		// implementing class or a subinterface falls through every branch.
		if (serviceInterface.equals(IDeviceService.class))
		{
			result = new DeviceService();
		}

		else if (serviceInterface.equals(IDeviceDiscoveryService.class))
		{
			result = new DeviceDiscoveryService();
		}

		else if (serviceInterface.equals(IUnitsService.class))
		{
			result = new UnitsService();
		}

		else if (serviceInterface.equals(IBotAuthenticationService.class))
		{
			result = new BotAuthenticationService();
		}

		else if (serviceInterface.equals(IDeviceGroupService.class))
		{
			result = new DeviceGroupService();
		}

		else if (serviceInterface.equals(ICameraService.class))
		{
			result = new CameraService();
		}

		else if (serviceInterface.equals(IDevicePrivateProxyAccess.class))
		{
			result = new DevicePrivateProxyAccessService();
		}

		else if (serviceInterface.equals(IDeviceHelperService.class))
		{
			result = new DeviceHelperService();
		}
		else if (serviceInterface.equals(ISeverityHelperService.class))
		{
			result = new SeverityHelperService();
		}
		else if (serviceInterface.equals(IModbusDeviceService.class))
		{
			result = new ModbusDeviceService();
		}
		else if (serviceInterface.equals(IDeviceModelUpdateService.class))
		{
			result = new DeviceModelUpdateService();
		}
		// Stays null when no branch matched, signalling that this factory does not supply the
		// requested service.
		return result;
	}

}
