package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.login.Login;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.impl.BotImpl;
import com.obmenix.varlib.model.devices.impl.DeviceImpl;
import com.obmenix.varlib.model.devices.impl.PodImpl;
import com.obmenix.varlib.model.security.Role;
import com.obmenix.varlib.model.usergroup.UserImpl;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import stubs.server.StandInServer;

/**
 * The stand-in server every test talks to, started once in this workbench, seeded here and logged in to as the
 * administrator through the program's own start.
 */
public final class StandIn {

	private static StandInServer server;

	private StandIn() {
	}

	public static synchronized StandInServer server() throws IOException {
		if (server == null) {
			server = new StandInServer(0).start();
			server.users.put("admin", new UserImpl("admin", true));
			server.users.put("operator", new UserImpl("operator", false));
			BotImpl vbot = bot("server");
			vbot.setServer(true);
			server.devices.put("server", vbot);
			for (DeviceImpl device : new DeviceImpl[] { bot("east"), pod("east-base", "east"), pod("east-sensors", "east"),
					pod("east-camera", "east"), bot("west"), pod("west-sensors", "west") }) {
				server.devices.put(device.getId(), device);
			}
			((PodImpl) server.devices.get("east-base")).setBase(true);
			server.groups.put("root", group("root", null, null, null));
			server.groups.put("east", group("east", "root", "east", Role.ROLE_BOT_VIEW));
			server.groups.put("west", group("west", "root", "west", null));
			logIn("admin");
		}
		return server;
	}

	/** The workbench's service of this type, once the stand-in server is up and logged in to. */
	public static <T> T service(Class<T> type) throws IOException {
		server();
		return PlatformUI.getWorkbench().getService(type);
	}

	/** The devices' ids, sorted. */
	public static Set<String> ids(Collection<? extends Device> devices) {
		Set<String> ids = new TreeSet<String>();
		for (Device device : devices) {
			ids.add(device.getId());
		}
		return ids;
	}

	/** Logs in to the stand-in server again, as the given user, through the program's start. */
	public static void logIn(String user) throws IOException {
		assertTrue(Login.logIn("127.0.0.1:" + server().getPort(), user));
	}

	public static BotImpl bot(String id) {
		BotImpl bot = new BotImpl();
		bot.setId(id);
		bot.setLabel(id);
		bot.setHost(new Host("127.0.0.1", 80, id));
		bot.putString("nbBotID", id);
		return bot;
	}

	public static PodImpl pod(String id, String botId) {
		PodImpl pod = new PodImpl();
		pod.setId(id);
		pod.setLabel(id);
		pod.setParentId(botId);
		pod.putString("nbBotID", botId);
		return pod;
	}

	/** A group holding one device, where the operator holds the role if one is given. */
	public static DeviceGroup group(String id, String parentId, String deviceId, Role operatorRole) {
		DeviceGroup group = new DeviceGroup();
		group.setId(id);
		group.setLabel(id);
		group.setParentId(parentId);
		group.setRoot(parentId == null);
		if (deviceId != null) {
			group.addDeviceId(deviceId);
		}
		Map<String, Set<Role>> roles = new HashMap<String, Set<Role>>();
		if (operatorRole != null) {
			roles.put("operator", Collections.singleton(operatorRole));
		}
		group.setRoleAssignments(roles);
		return group;
	}

	/** Runs the UI thread's queue until the condition holds, for ten seconds at most. */
	public static void waitFor(BooleanSupplier condition) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (display == null || !display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				}
				catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}
}
