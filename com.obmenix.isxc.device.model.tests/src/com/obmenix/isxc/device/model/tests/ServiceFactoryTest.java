/*
 * Checks that the workbench hands out every device-model service as its exact implementation
 * class, by looking up each interface and comparing the class of what comes back.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;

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

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The workbench hands out each service through the factory that plugin.xml registers. */
public class ServiceFactoryTest {

	@Test
	public void eachServiceComesFromTheWorkbenchAsItsImplementation() {
		// Each row pairs an interface with the class the workbench is expected to return for it.
		Class<?>[][] pairs = {
				{ IDeviceService.class, DeviceService.class },
				{ IDeviceDiscoveryService.class, DeviceDiscoveryService.class },
				{ IUnitsService.class, UnitsService.class },
				{ IBotAuthenticationService.class, BotAuthenticationService.class },
				{ IDeviceGroupService.class, DeviceGroupService.class },
				{ ICameraService.class, CameraService.class },
				{ IDevicePrivateProxyAccess.class, DevicePrivateProxyAccessService.class },
				{ IDeviceHelperService.class, DeviceHelperService.class },
				{ ISeverityHelperService.class, SeverityHelperService.class },
				{ IModbusDeviceService.class, ModbusDeviceService.class },
				{ IDeviceModelUpdateService.class, DeviceModelUpdateService.class } };
		for (Class<?>[] pair : pairs) {
			// Each lookup goes through the workbench, so this test also shows that every interface
			// has some registration.
			Object service = PlatformUI.getWorkbench().getService(pair[0]);
			// The message names the interface, so a failure shows which service is wrong. A
			// missing service compares as null instead of throwing, and because the comparison
			// uses exact class equality, a subclass fails too.
			assertEquals(pair[0].getSimpleName(), pair[1], service == null ? null : service.getClass());
		}
	}
}
