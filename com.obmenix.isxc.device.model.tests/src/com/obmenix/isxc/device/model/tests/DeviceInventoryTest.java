package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.device.IBotModelListener;
import com.obmenix.isxc.device.model.device.IDeviceModelListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.internal.DeviceServiceFactory;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.impl.PodImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import stubs.server.StandInServer;

/** The device inventory loaded from the server, kept current by its events, and looked up. */
public class DeviceInventoryTest {

	/**
	 * Holds the latest map for each event kind; a later event of the same kind replaces the
	 * earlier one.
	 */
	private final Map<String, Map<String, Device>> heard = new ConcurrentHashMap<String, Map<String, Device>>();

	@Test
	public void loadKeepsTheServerApartAndFollowsTheServersChanges() throws Exception {
		IDeviceService service = StandIn.service(IDeviceService.class);
		assertEquals("server", service.getServer().getId());
		// The server has the id server and is reached through getServer, not through the device
		// map.
		assertFalse(service.getDeviceMap().containsKey("server"));
		assertTrue(service.getDeviceMap().keySet().containsAll(java.util.Arrays.asList("east", "east-sensors", "west")));

		IDeviceModelListener devices = new IDeviceModelListener() {
			public void devicesAdded(Map<String, Device> d) { heard.put("added", d); }
			public void devicesRemoved(Map<String, Device> d) { heard.put("removed", d); }
			public void devicesChanged(Map<String, Device> d) { heard.put("changed", d); }
		};
		IBotModelListener bots = new IBotModelListener() {
			public void botsAdded(Map<String, Device> b, long t) { heard.put("botsAdded", b); }
			public void botsRemoved(Map<String, Device> b, long t) { heard.put("botsRemoved", b); }
			public void botsChanged(Map<String, Device> b, long t) { heard.put("botsChanged", b); }
		};
		service.addDeviceModelListener(devices);
		service.addBotModelListener(bots);
		try {
			StandInServer server = StandIn.server();
			server.inventory.add(StandIn.bot("north"), StandIn.pod("north-sensors", "north"));
			StandIn.waitFor(() -> heard.containsKey("botsAdded"));
			// The bot and its pod arrive together in one added event of two devices.
			assertEquals(2, heard.get("added").size());
			assertTrue(service.getDeviceMap().containsKey("north-sensors"));

			PodImpl renamed = StandIn.pod("north-sensors", "north");
			renamed.setLabel("renamed");
			server.inventory.update(renamed);
			StandIn.waitFor(() -> heard.containsKey("changed"));
			assertEquals("renamed", service.getDevice("north-sensors").getLabel());

			server.inventory.remove("north", "north-sensors");
			StandIn.waitFor(() -> heard.containsKey("botsRemoved"));
			assertFalse(service.getDeviceMap().containsKey("north"));
			// Once the removal has been heard, no queued work is left.
			assertEquals(0, service.getQueueSize());
		}
		finally {
			service.removeDeviceModelListener(devices);
			service.removeBotModelListener(bots);
		}
	}

	@Test
	public void aLoadFromAServerThatIsDownFailsAndALaterLoadFetchesTheDevices() throws Exception {
		StandIn.server();
		Host host = ServerConnectionData.getInstance().getHost();
		int closedPort;
		// Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
		// so connecting to it fails.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// A new, unloaded service instance, so the shared model is untouched and this one can be
		// unloaded at the end.
		IDeviceService fresh = (IDeviceService) new DeviceServiceFactory().create(IDeviceService.class, null, null);
		ServerConnectionData.getInstance().setHost(new Host("127.0.0.1", closedPort, null));
		try {
			assertFalse(fresh.loadModel());
		}
		finally {
			// The real host is restored before the second load, which then succeeds on the same
			// instance, so a failed load does not block a later one.
			ServerConnectionData.getInstance().setHost(host);
		}
		try {
			assertTrue(fresh.loadModel());
			assertTrue(fresh.getDeviceMap().containsKey("east"));
		}
		finally {
			fresh.unloadModel();
		}
	}

	@Test
	public void lookupsAnswerFromTheLoadedModel() throws Exception {
		IDeviceService service = StandIn.service(IDeviceService.class);
		Bot east = (Bot) service.getDevice("east");
		assertEquals(3, service.getChildren(east).size());
		assertSame(east, service.getParentBot(service.getDevice("east-camera")));
		// A pod whose parent id is server gets the server bot, and null gives null.
		assertSame(service.getServer(), service.getParentBot(StandIn.pod("orphan", "server")));
		assertNull(service.getParentBot(null));
		assertEquals(2, service.getAllBotz(false).size());
		// Passing true adds the server to the two bots.
		assertEquals(3, service.getAllBotz(true).size());
		assertTrue(service.getAllBotz(true).contains(service.getServer()));
		// The part of the clip name before _CAMERA_ names the camera; when no device has that id,
		// the sensor pod given first is returned.
		assertEquals(service.getDevice("east-camera"), service.findCameraFromAlertClip("east-sensors", "east-camera_CAMERA_1"));
		assertEquals(service.getDevice("east-sensors"), service.findCameraFromAlertClip("east-sensors", "nothing_CAMERA_1"));
	}
}
