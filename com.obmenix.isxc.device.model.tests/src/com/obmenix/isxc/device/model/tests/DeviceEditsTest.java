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

	/** Adds the devices on the server and waits until the model has heard of them. */
	private static void add(IDeviceService service, Device... devices) throws Exception {
		StandIn.server().inventory.add(devices);
		// allMatch over every device means the wait ends only once all of them, not just the
		// first, are in the model.
		StandIn.waitFor(() -> Arrays.stream(devices).allMatch(d -> service.getDevice(d.getId()) != null));
	}

	@Test
	public void freshCopiesComeFromTheServerAndLeaveTheModelAlone() throws Exception {
		IDeviceService service = StandIn.service(IDeviceService.class);
		StandInServer server = StandIn.server();
		// Put into server.devices only, not into the inventory, so the server can hand out a copy
		// while the model never hears of it; the assertNull below relies on this.
		server.devices.put("fresh", StandIn.bot("fresh"));
		try {
			assertEquals(Set.of("fresh"), StandIn.ids(service.getDevice(StandIn.bot("fresh"))));
			// west is in the model and fresh is known to the server, but neither knows none, so
			// the updated copies hold just the two ids the server can answer for.
			assertEquals(Set.of("fresh", "west"), StandIn.ids(service.getUpdatedDevices(Arrays.asList(service.getDevice("west"), StandIn.bot("fresh"),
					StandIn.bot("none")))));
			assertNull(service.getDevice("fresh"));
		}
		finally {
			server.devices.remove("fresh");
		}
	}

	@Test
	public void editsReachTheServerAndComeBackToTheModel() throws Exception {
		IDeviceService service = StandIn.service(IDeviceService.class);
		add(service, StandIn.pod("edited-pod", "west"));
		try {
			PodImpl edited = StandIn.pod("edited-pod", "west");
			edited.setLabel("edited");
			// The whole edited pod is sent, and the waits check that the new label and type come
			// back through the model rather than being read from the local object.
			service.modifyDevice(edited);
			StandIn.waitFor(() -> "edited".equals(service.getDevice("edited-pod").getLabel()));
			// Passing false with a label sets a custom label; passing true with null goes back to
			// the device's own label, which is why the next wait expects edited again.
			assertTrue(service.setDeviceLabelProperties("edited-pod", false, "custom"));
			StandIn.waitFor(() -> "custom".equals(service.getDevice("edited-pod").getLabel()));
			assertTrue(service.setDeviceLabelProperties("edited-pod", true, null));
			StandIn.waitFor(() -> "edited".equals(service.getDevice("edited-pod").getLabel()));
			service.setDeviceType("edited-pod", "UPS");
			StandIn.waitFor(() -> "UPS".equals(service.getDevice("edited-pod").getType()));
			// An unknown id yields false rather than an exception.
			assertFalse(service.setDeviceLabelProperties("no-such-device", false, "custom"));
		}
		finally {
			StandIn.server().inventory.remove("edited-pod");
		}
	}

	@Test
	public void deletedBotsTakeTheirPodsAlongAndOtherDevicesAreLeft() throws Exception {
		IDeviceService service = StandIn.service(IDeviceService.class);
		DeviceImpl plain = new DeviceImpl();
		plain.setId("plain-device");
		add(service, StandIn.bot("doomed"), StandIn.pod("doomed-pod", "doomed"), StandIn.pod("doomed-west-pod", "west"), plain);
		try {
			// doomed-pod is not in the list but goes with its bot doomed; doomed-west-pod goes
			// only because it is listed, since its bot west stays.
			service.deleteDevices(Arrays.asList(service.getDevice("doomed"), service.getDevice("doomed-west-pod"), plain));
			StandIn.waitFor(() -> service.getDevice("doomed") == null && service.getDevice("doomed-pod") == null
					&& service.getDevice("doomed-west-pod") == null);
			// plain-device was passed to deleteDevices yet is still in the model, and west-sensors
			// stays because its bot was not deleted.
			assertNotNull(service.getDevice("plain-device"));
			assertNotNull(service.getDevice("west-sensors"));
		}
		finally {
			StandIn.server().inventory.remove("doomed", "doomed-pod", "doomed-west-pod", "plain-device");
		}
	}

	@Test
	public void aRescanRestartsThePollingOfRestCameraPodsOnly() throws Exception {
		IDeviceService service = StandIn.service(IDeviceService.class);
		StandInServer server = StandIn.server();
		PodImpl rest = StandIn.pod("rest-pod", "west");
		rest.setRestCameraPolling(true);
		add(service, rest);
		try {
			// Counting from the current size keeps restarts recorded by earlier tests out of the
			// comparison.
			int before = server.deviceEdits.pollRestarts.size();
			service.scanDevices(Arrays.asList("rest-pod", "west-sensors"));
			assertEquals(Integer.valueOf(1), server.deviceEdits.scans.get("rest-pod"));
			assertTrue(server.deviceEdits.scans.containsKey("west-sensors"));
			service.scanForRestCameras("rest-pod");
			// Two restarts for rest-pod, one from scanDevices because its REST camera polling is
			// on and one from scanForRestCameras; west-sensors was scanned but adds none.
			assertEquals(List.of("rest-pod", "rest-pod"), server.deviceEdits.pollRestarts.subList(before, server.deviceEdits.pollRestarts.size()));
		}
		finally {
			server.inventory.remove("rest-pod");
		}
	}

	@Test
	public void anOperatorsModelGainsAndLosesTheDevicesOfTheirGroups() throws Exception {
		IDeviceService service = StandIn.service(IDeviceService.class);
		StandInServer server = StandIn.server();
		// Copied first so the finally block can put the east group back exactly as it was.
		List<String> east = List.copyOf(server.groups.get("east").getDeviceIds());
		server.devices.put("joining", StandIn.bot("joining"));
		// As operator, the model holds the devices of the operator's groups, so adding joining to
		// east brings it in and restoring east takes it out again.
		StandIn.logIn("operator");
		try {
			server.deviceEdits.setGroupDevices("east", Arrays.asList("east", "east-camera", "joining"));
			StandIn.waitFor(() -> service.getDevice("joining") != null);
			server.deviceEdits.setGroupDevices("east", east);
			StandIn.waitFor(() -> service.getDevice("joining") == null);
			// still reached through the group of its appliance
			assertNotNull(service.getDevice("east-camera"));
		}
		finally {
			// Restores east only when the test stopped before its own restore ran.
			if (!server.groups.get("east").getDeviceIds().equals(east)) {
				server.deviceEdits.setGroupDevices("east", east);
			}
			server.inventory.remove("joining");
			// Logging back in as admin gives the following tests the user they assume.
			StandIn.logIn("admin");
		}
	}
}
