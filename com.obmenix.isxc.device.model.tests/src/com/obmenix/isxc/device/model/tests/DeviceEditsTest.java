package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.impl.DeviceImpl;
import com.obmenix.varlib.model.devices.impl.PodImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import stubs.server.StandInServer;

/** Fresh copies, edits, deletes and rescans on the server, and group membership changes. */
public class DeviceEditsTest {

	private IDeviceService service() throws Exception {
		StandIn.server();
		return PlatformUI.getWorkbench().getService(IDeviceService.class);
	}

	private static Set<String> ids(Collection<? extends Device> devices) {
		Set<String> ids = new TreeSet<String>();
		for (Device device : devices) {
			ids.add(device.getId());
		}
		return ids;
	}

	/** Adds the devices on the server and waits until the model has heard of them. */
	private static void add(IDeviceService service, Device... devices) throws Exception {
		StandIn.server().inventory.add(devices);
		StandIn.waitFor(() -> Arrays.stream(devices).allMatch(d -> service.getDevice(d.getId()) != null));
	}

	@Test
	public void freshCopiesComeFromTheServerAndLeaveTheModelAlone() throws Exception {
		IDeviceService service = service();
		StandInServer server = StandIn.server();
		server.devices.put("j5", StandIn.bot("j5"));
		try {
			assertEquals(Set.of("j5"), ids(service.getDevice(StandIn.bot("j5"))));
			assertEquals(Set.of("j5", "west"), ids(service.getUpdatedDevices(Arrays.asList(service.getDevice("west"), StandIn.bot("j5"),
					StandIn.bot("none")))));
			assertNull(service.getDevice("j5"));
		}
		finally {
			server.devices.remove("j5");
		}
	}

	@Test
	public void editsReachTheServerAndComeBackToTheModel() throws Exception {
		IDeviceService service = service();
		add(service, StandIn.pod("j6", "west"));
		try {
			PodImpl edited = StandIn.pod("j6", "west");
			edited.setLabel("edited");
			service.modifyDevice(edited);
			StandIn.waitFor(() -> "edited".equals(service.getDevice("j6").getLabel()));
			assertTrue(service.setDeviceLabelProperties("j6", false, "custom"));
			StandIn.waitFor(() -> "custom".equals(service.getDevice("j6").getLabel()));
			assertTrue(service.setDeviceLabelProperties("j6", true, null));
			StandIn.waitFor(() -> "edited".equals(service.getDevice("j6").getLabel()));
			service.setDeviceType("j6", "UPS");
			StandIn.waitFor(() -> "UPS".equals(service.getDevice("j6").getType()));
			assertFalse(service.setDeviceLabelProperties("no-such-device", false, "custom"));
		}
		finally {
			StandIn.server().inventory.remove("j6");
		}
	}

	@Test
	public void deletedBotsTakeTheirPodsAlongAndOtherDevicesAreLeft() throws Exception {
		IDeviceService service = service();
		DeviceImpl plain = new DeviceImpl();
		plain.setId("j7-plain");
		add(service, StandIn.bot("j7"), StandIn.pod("j7-a", "j7"), StandIn.pod("j7-west", "west"), plain);
		try {
			service.deleteDevices(Arrays.asList(service.getDevice("j7"), service.getDevice("j7-west"), plain));
			StandIn.waitFor(() -> service.getDevice("j7") == null && service.getDevice("j7-a") == null
					&& service.getDevice("j7-west") == null);
			assertNotNull(service.getDevice("j7-plain"));
			assertNotNull(service.getDevice("west-sensors"));
		}
		finally {
			StandIn.server().inventory.remove("j7", "j7-a", "j7-west", "j7-plain");
		}
	}

	@Test
	public void aRescanRestartsThePollingOfRestCameraPodsOnly() throws Exception {
		IDeviceService service = service();
		StandInServer server = StandIn.server();
		PodImpl rest = StandIn.pod("j8-rest", "west");
		rest.setRestCameraPolling(true);
		add(service, rest);
		try {
			int before = server.deviceEdits.pollRestarts.size();
			service.scanDevices(Arrays.asList("j8-rest", "west-sensors"));
			assertEquals(Integer.valueOf(1), server.deviceEdits.scans.get("j8-rest"));
			assertTrue(server.deviceEdits.scans.containsKey("west-sensors"));
			service.scanForRestCameras("j8-rest");
			assertEquals(List.of("j8-rest", "j8-rest"), server.deviceEdits.pollRestarts.subList(before, server.deviceEdits.pollRestarts.size()));
		}
		finally {
			server.inventory.remove("j8-rest");
		}
	}

	@Test
	public void anOperatorsModelGainsAndLosesTheDevicesOfTheirGroups() throws Exception {
		IDeviceService service = service();
		StandInServer server = StandIn.server();
		List<String> east = List.copyOf(server.groups.get("east").getDeviceIds());
		server.devices.put("j11", StandIn.bot("j11"));
		StandIn.logIn("operator");
		try {
			server.deviceEdits.setGroupDevices("east", Arrays.asList("east", "east-camera", "j11"));
			StandIn.waitFor(() -> service.getDevice("j11") != null);
			server.deviceEdits.setGroupDevices("east", east);
			StandIn.waitFor(() -> service.getDevice("j11") == null);
			// still reached through the group of its appliance
			assertNotNull(service.getDevice("east-camera"));
		}
		finally {
			if (!server.groups.get("east").getDeviceIds().equals(east)) {
				server.deviceEdits.setGroupDevices("east", east);
			}
			server.inventory.remove("j11");
			StandIn.logIn("admin");
		}
	}
}
