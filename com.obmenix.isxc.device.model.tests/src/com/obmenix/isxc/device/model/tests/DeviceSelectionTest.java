/*
 * Checks how IDeviceService turns device groups, selections and adaptable objects into device
 * lists, and how it narrows device lists to the logged-in user's permissions. Results are compared
 * as id sets through StandIn.ids, so order and repeats only matter where a size is asserted. The
 * first test adds a pod to the server inventory and registers an adapter factory for Row, and
 * undoes both in a finally block so later tests see the same inventory. The permission test logs
 * in as "operator", resets the permission cache on entry and exit, and logs back in as "admin".
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.security.Permission;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.sensors.SensorCalculationContext;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.ISensorValueTranslator;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

/** Groups and selections resolved into devices, and the devices the user holds permissions on. */
public class DeviceSelectionTest {

	/**
	 * The ids that group "east" resolves to, reused wherever a result must cover exactly that
	 * group.
	 */
	private static final Set<String> EAST = Set.of("east", "east-base", "east-sensors", "east-camera");

	/** A row of some view that adapts to the device whose id it shows. */
	private record Row(String deviceId) {
	}

	/**
	 * Reads the group by id from the workbench's IDeviceGroupService, so every caller needs the
	 * workbench running.
	 */
	private static DeviceGroup group(String id) {
		return PlatformUI.getWorkbench().getService(IDeviceGroupService.class).getGroups().get(id);
	}

	/**
	 * A Sensor that answers only its pod id; the selection test expects the service to turn it
	 * into the device with that id.
	 */
	private static Sensor sensorOf(String podId) {
		return new Sensor() {
			public String getPodId() { return podId; }
			public SensorCalculationContext getCalculatedValueContext(SensorValueCalculator c, ISensorValueTranslator t, boolean n) { return null; }
		};
	}

	@Test
	public void groupsAndSelectionsResolveToTheirDevices() throws Exception {
		IDeviceService service = StandIn.service(IDeviceService.class);
		assertEquals(EAST, StandIn.ids(service.getDeviceListFromGroup(group("east"))));
		assertEquals(Set.of("east", "east-base", "east-sensors", "east-camera", "west", "west-sensors"),
				StandIn.ids(service.getDeviceListFromGroup(Arrays.asList(group("east"), group("west")))));
		// Adding "root" to "west" covers every device in the model, so the expected set is all
		// keys of the device map.
		assertEquals(service.getDeviceMap().keySet(), StandIn.ids(service.getDeviceListFromGroup(Arrays.asList(group("west"), group("root")))));
		// "none" names no group and is dropped; the TreeSet makes the check ignore order.
		assertEquals(Set.of("east", "west"), new TreeSet<String>(service.getDeviceIdsFromGroupIds(Arrays.asList("east", "west", "none"))));
		// Three selected elements give two ids: both west devices lead to "west" and the group to
		// "east".
		assertEquals(Set.of("east", "west"), StandIn.ids(service.getBotzFromSelection(
				new StructuredSelection(new Object[] { service.getDevice("west"), group("east"), service.getDevice("west-sensors") }))));
		assertEquals(EAST, StandIn.ids(service.getBotzAndChildren(group("east"))));

		StandIn.server().inventory.add(StandIn.pod("virtual-pod", "server"));
		// Adapts a Row to the model device carrying the row's id, so a Row in a selection counts
		// as that device; Device is the only adapter type listed.
		IAdapterFactory rows = new IAdapterFactory() {
			@SuppressWarnings("unchecked")
			public <T> T getAdapter(Object row, Class<T> type) { return (T) service.getDevice(((Row) row).deviceId); }
			public Class<?>[] getAdapterList() { return new Class<?>[] { Device.class }; }
		};
		Platform.getAdapterManager().registerAdapters(rows, Row.class);
		try {
			// The inventory change reaches the model asynchronously, so the test waits for the pod
			// before querying.
			StandIn.waitFor(() -> service.getDevice("virtual-pod") != null);
			// Under root, the no-bots listing keeps the added pod but leaves out the bot "east"
			// and a pod below it.
			Set<String> noBotz = StandIn.ids(service.getDeviceListFromGroupNoBotz(group("root")));
			assertTrue(noBotz.contains("virtual-pod"));
			assertFalse(noBotz.contains("east") || noBotz.contains("east-sensors"));

			// One element of each kind the method accepts: a group, a device, a sensor and an
			// adaptable Row.
			List<Device> selected = service.getDeviceListFromCurrentSelection(new StructuredSelection(new Object[] { group("east"),
					service.getDevice("east-sensors"), sensorOf("west-sensors"), new Row("west") }), false);
			assertEquals(Set.of("east", "east-base", "east-sensors", "east-camera", "west", "west-sensors"), StandIn.ids(selected));
			// "east-sensors" is both inside group "east" and selected on its own; six entries for
			// six ids shows it is listed once.
			assertEquals(6, selected.size());
		}
		finally {
			Platform.getAdapterManager().unregisterAdapters(rows, Row.class);
			StandIn.server().inventory.remove("virtual-pod");
		}
	}

	@Test
	public void aNullOrUnstructuredSelectionCoversNothing() throws Exception {
		IDeviceService service = StandIn.service(IDeviceService.class);
		assertTrue(service.getBotzFromSelection(null).isEmpty());
		assertTrue(service.getBotzAndChildren((ISelection) null).isEmpty());
		assertTrue(service.getDeviceListFromCurrentSelection(null, false).isEmpty());
		// A lambda for ISelection's single method is a selection that is neither null nor
		// structured; it too yields an empty list.
		assertTrue(service.getDeviceListFromCurrentSelection(() -> false, true).isEmpty());
	}

	/**
	 * Runs the getDevicesWithPermission command as a handler call would: permParam holds
	 * comma-separated permission names, and botsOnly is put in only when given, so null tests the
	 * command without it; executeWithChecks returns the handler's result.
	 */
	private static Object runCommand(String permissions, Boolean botsOnly) throws Exception {
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class)
				.getCommand("com.obmenix.isxc.device.model.getDevicesWithPermission");
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("permParam", permissions);
		if (botsOnly != null) {
			parameters.put("botsOnly", botsOnly);
		}
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		return command.executeWithChecks(new ExecutionEvent(command, parameters, null, handlers.getCurrentState()));
	}

	@Test
	public void permissionsFilterDevicesForAnOperatorButNotForAnAdministrator() throws Exception {
		IDeviceService service = StandIn.service(IDeviceService.class);
		// As admin, every device and bot holds PERM_BOT_CONFIG, so the filtered lists equal the
		// unfiltered ones.
		assertEquals(service.getDeviceMap().keySet(), StandIn.ids(service.getAllDevicesWithPerm(Permission.PERM_BOT_CONFIG)));
		assertEquals(StandIn.ids(service.getAllBotz(false)), StandIn.ids(service.getAllBotzWithPerm(Permission.PERM_BOT_CONFIG)));
		StandIn.logIn("operator");
		try {
			// Reset after logging in, so the answers below are worked out for the operator rather
			// than taken from earlier answers.
			service.resetPermsCache();
			assertEquals(EAST, StandIn.ids(service.getAllDevicesWithPerm(Permission.PERM_BOT_VIEW_SENSORS)));
			assertEquals(Set.of("east"), StandIn.ids(service.getAllBotzWithPerm(Permission.PERM_BOT_VIEW_SENSORS)));
			// With two permissions a device must hold both; the operator has PERM_BOT_CONFIG on
			// nothing, so the list is empty.
			assertTrue(service.getAllDevicesWithPerm(Permission.PERM_BOT_VIEW_SENSORS, Permission.PERM_BOT_CONFIG).isEmpty());
			// Only the sensors the operator may view come with a selection of devices.
			assertEquals(Set.of("east-sensors"), StandIn.ids(service.getDeviceListFromCurrentSelection(
					new StructuredSelection(Arrays.asList(service.getDevice("east-sensors"), service.getDevice("west-sensors"))), false)));

			// The unknown permission name is passed over rather than failing, and botsOnly TRUE
			// narrows the result to the one bot.
			assertEquals(Set.of("east"), StandIn.ids((List<Device>) runCommand("PERM_BOT_VIEW_SENSORS,NO_SUCH_PERMISSION", Boolean.TRUE)));
			assertEquals(EAST, StandIn.ids((List<Device>) runCommand("PERM_BOT_VIEW_SENSORS", null)));
			assertTrue(((List<?>) runCommand("PERM_BOT_CONFIG", Boolean.FALSE)).isEmpty());
		}
		finally {
			// Resetting again and logging back in as admin leaves later tests with administrator
			// permissions.
			service.resetPermsCache();
			StandIn.logIn("admin");
		}
	}
}
