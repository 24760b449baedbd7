/*
 * Checks the permission verifiers against the server that StandIn.server() seeds, where the admin
 * holds every permission and the operator holds only the roles that group assignments give. The
 * constructor makes sure that server is up and logged in to before it takes the group and device
 * services from the workbench. The allowed helper passes the permissions and the selection to one
 * DeviceGroupPermissionsVerifier under the keys "permParam" and "selectedObject". After each test,
 * the admin is logged in again, config-group is deleted and the test waits until the group service
 * no longer reports it, so every test starts from the seeded groups.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.model.internal.group.permissions.DeviceControllerVerifier;
import com.obmenix.isxc.device.model.internal.group.permissions.DeviceGroupPermissionsVerifier;
import com.obmenix.isxc.device.model.internal.group.permissions.DeviceViewAndControlVerifier;
import com.obmenix.isxc.device.model.internal.group.permissions.DeviceViewerVerifier;
import com.obmenix.isxc.permissions.model.IVerifyPermissions;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.security.Permission;
import com.obmenix.varlib.model.security.Role;
import com.obmenix.varlib.model.sensors.ISensorValueTranslator;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import stubs.server.StandInServer;

/** The permission checks the larger program makes, answered for the logged-in user from the groups' roles. */
public class PermissionVerifiersTest {

	/**
	 * An empty map, for verifiers whose answer depends only on the logged-in user's roles and not
	 * on any selection.
	 */
	private static final Map<String, Object> NONE = Collections.emptyMap();

	/** One verifier answers every check, as the larger program keeps it, whoever is logged in. */
	private static final IVerifyPermissions BY_GROUPS = new DeviceGroupPermissionsVerifier();

	private final StandInServer server;
	private final IDeviceGroupService groups;
	private final IDeviceService devices;

	/**
	 * StandIn.server() logs in as admin, and that log-in loads the startup services, so groups and
	 * devices are filled when the fields read them.
	 */
	public PermissionVerifiersTest() throws Exception {
		server = StandIn.server();
		groups = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		devices = PlatformUI.getWorkbench().getService(IDeviceService.class);
	}

	/** What the selection holds, checked for the permissions as the caller passes them. */
	private static boolean allowed(Object permissions, Object selection) {
		// A HashMap, because the last test passes a null selection and the map must hold it as a
		// value.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("permParam", permissions);
		params.put("selectedObject", selection);
		return BY_GROUPS.verifyPermissions(params);
	}

	@After
	public void backToTheAdministrator() throws Exception {
		StandIn.logIn("admin");
		// Only the second test creates config-group, so it is deleted only when the server holds
		// it.
		if (server.groups.containsKey("config-group")) {
			server.deviceGroups.delete("config-group");
		}
		// The group service learns of the deletion after the server makes it, so the next test
		// could still see the group without this wait.
		StandIn.waitFor(() -> groups.getGroup("config-group") == null);
	}

	@Test
	public void theVerifiersAnswerForTheLoggedInUser() throws Exception {
		IVerifyPermissions controller = new DeviceControllerVerifier(), viewAndControl = new DeviceViewAndControlVerifier();
		assertTrue(controller.verifyPermissions(NONE));
		assertTrue(viewAndControl.verifyPermissions(NONE));
		// Admin passes every check, including PERM_BOT_CONFIG on west, where no operator role is
		// assigned.
		assertTrue(allowed("PERM_BOT_CONFIG", groups.getGroup("west")));

		StandIn.logIn("operator");
		assertFalse(controller.verifyPermissions(NONE));
		assertFalse(viewAndControl.verifyPermissions(NONE));
		assertFalse(allowed("PERM_BOT_CONFIG", groups.getGroup("west")));
		assertTrue(new DeviceViewerVerifier().verifyPermissions(NONE));
		assertTrue(allowed("PERM_BOT_VIEW_SENSORS", groups.getGroup("east")));
		// The operator's ROLE_BOT_VIEW is assigned in east only, so west refuses even viewing.
		assertFalse(allowed("PERM_BOT_VIEW_SENSORS", groups.getGroup("west")));
		// A comma-separated string asks for each listed permission, and the operator lacks
		// PERM_BOT_CONFIG, so the whole check fails.
		assertFalse(allowed("PERM_BOT_VIEW_SENSORS,PERM_BOT_CONFIG", groups.getGroup("east")));
		// Permissions may also come as an EnumSet; east-camera is a pod of bot east, and bot east
		// is the device held by group east.
		assertTrue(allowed(EnumSet.of(Permission.PERM_BOT_VIEW_SENSORS), devices.getDevice("east-camera")));
		// Only the pod id is given; it names east-sensors, a pod of bot east, which is enough to
		// grant viewing.
		Sensor sensor = new Sensor() {
			public String getPodId() { return "east-sensors"; }
			public SensorCalculationContext getCalculatedValueContext(SensorValueCalculator c, ISensorValueTranslator t, boolean n) {
				return null;
			}
		};
		assertTrue(allowed("PERM_BOT_VIEW_SENSORS", sensor));

		// The adapter factory turns a Row into the device it names, so a selection the verifier
		// does not know still resolves to a Device.
		IAdapterFactory rows = new IAdapterFactory() {
			public <T> T getAdapter(Object row, Class<T> type) { return type.cast(devices.getDevice(((Row) row).deviceId())); }
			public Class<?>[] getAdapterList() { return new Class<?>[] { Device.class }; }
		};
		Platform.getAdapterManager().registerAdapters(rows, Row.class);
		try {
			assertTrue(allowed("PERM_BOT_VIEW_SENSORS", new Row("east-base")));
			assertFalse(allowed("PERM_BOT_VIEW_SENSORS", new Row("west-sensors")));
		}
		finally {
			// Unregistered in finally, so the Row adapter never outlives this test, even when an
			// assertion fails.
			Platform.getAdapterManager().unregisterAdapters(rows, Row.class);
		}
	}

	/** A table row of the larger program: it adapts to the device it shows. */
	private record Row(String deviceId) {
	}

	@Test
	public void aPermissionHeldInOnlyOneOfADevicesGroupsIsEnoughButEveryObjectSelectedNeedsIt() throws Exception {
		StandIn.logIn("operator");
		IVerifyPermissions controller = new DeviceControllerVerifier();
		Device westSensors = devices.getDevice("west-sensors");
		assertFalse(controller.verifyPermissions(NONE));
		// Before config-group exists, no group gives the operator PERM_BOT_CONFIG.
		assertFalse(allowed("PERM_BOT_CONFIG", westSensors));
		Role config = new Role("ROLE_G7_CONFIG", "BotView", EnumSet.of(Permission.PERM_BOT_CONFIG));
		// A group under root holding only west-sensors, where the operator gets a role with
		// PERM_BOT_CONFIG.
		server.deviceGroups.save(StandIn.group("config-group", "root", "west-sensors", config));
		StandIn.waitFor(() -> groups.getGroup("config-group") != null);
		// One group granting the permission is enough for the selection-free controller check.
		assertTrue(controller.verifyPermissions(NONE));
		assertTrue(allowed("PERM_BOT_CONFIG", westSensors));
		// The grant on pod west-sensors does not carry up to its bot west.
		assertFalse(allowed("PERM_BOT_CONFIG", devices.getDevice("west")));
		// With a list, every element must pass; config-group itself grants PERM_BOT_CONFIG to the
		// operator.
		assertTrue(allowed("PERM_BOT_CONFIG", Arrays.asList(westSensors, groups.getGroup("config-group"))));
		// Group east gives only viewing, so one failing element fails the whole list.
		assertFalse(allowed("PERM_BOT_CONFIG", Arrays.asList(westSensors, groups.getGroup("east"))));
		// A null element, an empty list and a null selection are each refused.
		assertFalse(allowed("PERM_BOT_CONFIG", Arrays.asList(westSensors, null)));
		assertFalse(allowed("PERM_BOT_CONFIG", Collections.emptyList()));
		assertFalse(allowed("PERM_BOT_CONFIG", null));
	}
}
