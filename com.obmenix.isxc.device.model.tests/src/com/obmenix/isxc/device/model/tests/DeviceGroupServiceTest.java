package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.Activator;
import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupModelListener;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.model.internal.DeviceServiceFactory;
import com.obmenix.isxc.services.IStartupService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.security.Role;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import stubs.server.StandInServer;

/** The device groups, kept current by the server's events, their hierarchy, and their edits. */
public class DeviceGroupServiceTest {

	private final StandInServer server;
	private final IDeviceGroupService groups;
	private final IDeviceService devices;

	/**
	 * JUnit 4 builds one instance per test, so these lookups run before each test and always give
	 * the workbench services that the other test classes share.
	 */
	public DeviceGroupServiceTest() throws Exception {
		server = StandIn.server();
		groups = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		devices = PlatformUI.getWorkbench().getService(IDeviceService.class);
	}

	/** Adds a group holding these device ids through the server, and waits until the service has it. */
	private DeviceGroup put(String id, String parentId, String... deviceIds) throws Exception {
		// The group is built with null for its extra fields and then given its device ids one by
		// one before the server saves it.
		DeviceGroup group = StandIn.group(id, parentId, null, null);
		for (String deviceId : deviceIds) {
			group.addDeviceId(deviceId);
		}
		server.deviceGroups.save(group);
		// Returns what the service holds once the save has reached it, which is what the hierarchy
		// assertions compare with the service's own results.
		StandIn.waitFor(() -> groups.getGroup(id) != null);
		return groups.getGroup(id);
	}

	private boolean holds(String groupId, String deviceId) {
		return groups.getGroup(groupId).containsDeviceId(deviceId);
	}

	/**
	 * Reduces groups to their ids, so assertions compare ids rather than group objects.
	 */
	private static Set<String> ids(Collection<DeviceGroup> list) {
		Set<String> ids = new TreeSet<String>();
		list.forEach(g -> ids.add(g.getId()));
		return ids;
	}

	@After
	public void dropTheGroupsAdded() throws Exception {
		// Iterates a copy of the keys so deleting does not change the map being walked; the
		// containsKey check skips an id already gone by the time the loop reaches it.
		for (String id : new ArrayList<String>(server.groups.keySet())) {
			if (id.startsWith("temp-") && server.groups.containsKey(id)) {
				server.deviceGroups.delete(id);
			}
		}
		// Waiting on the service rather than the server keeps the next test from seeing a leftover
		// temp- group.
		StandIn.waitFor(() -> groups.getGroups().keySet().stream().noneMatch(id -> id.startsWith("temp-")));
	}

	@Test
	public void loadedGroupsFollowTheServersEventsAndListenersHearEach() throws Exception {
		assertEquals(Messages.loadingDeviceGroupsLabel, ((IStartupService) groups).getTaskMessage());
		assertTrue(groups.getGroups().keySet().containsAll(Arrays.asList("root", "east", "west")));
		// Unknown ids are skipped: asking for east and nothing gives one group.
		assertEquals(1, groups.getGroups(Arrays.asList("east", "nothing")).size());
		List<String> heard = new CopyOnWriteArrayList<String>();
		IDeviceGroupModelListener listener = new IDeviceGroupModelListener() {
			public void deviceGroupAdded(DeviceGroup g) { heard.add("added " + g.getId()); }
			public void deviceGroupRemoved(DeviceGroup g) { heard.add("removed " + g.getId()); }
			public void deviceGroupUpdated(DeviceGroup g, Collection<String> a, Collection<String> r) {
				heard.add("updated " + g.getId() + " " + a + " " + r);
			}
		};
		groups.addDeviceGroupModelListener(listener);
		try {
			put("temp-load", "root", "east-base");
			// Saving temp-load again with east-camera in place of east-base is heard as one update
			// whose added list is [east-camera] and removed list is [east-base].
			server.deviceGroups.save(StandIn.group("temp-load", "root", "east-camera", null));
			StandIn.waitFor(() -> heard.contains("updated temp-load [east-camera] [east-base]"));
			assertTrue(holds("temp-load", "east-camera"));
			server.deviceGroups.delete("temp-load");
			StandIn.waitFor(() -> heard.contains("removed temp-load"));
			assertNull(groups.getGroup("temp-load"));
			// The first event heard is the add, so the listener saw the group from its creation
			// on.
			assertEquals("added temp-load", heard.get(0));
		}
		finally {
			groups.removeDeviceGroupModelListener(listener);
		}
	}

	@Test
	public void aUsersOwnRootHoldsOrphanGroupsAndTheWorstSeverityBelowIt() throws Exception {
		put("temp-hidden", "root");
		// temp-orphan sits under temp-hidden and is given a role; the operator can see temp-orphan
		// but not its parent, so it appears directly under the operator's root beside east.
		server.deviceGroups.save(StandIn.group("temp-orphan", "temp-hidden", null, Role.ROLE_BOT_VIEW));
		server.deviceGroups.setSeverity("temp-orphan", Severity.WARN);
		StandIn.waitFor(() -> groups.getGroup("temp-orphan") != null && groups.getGroup("temp-orphan").getSeverity() == Severity.WARN);
		// A separate service instance, not the workbench one, so loading it as operator leaves the
		// shared model alone; the finally block unloads it.
		IDeviceGroupService mine = (IDeviceGroupService) new DeviceServiceFactory().create(IDeviceGroupService.class, null, null);
		try {
			StandIn.logIn("operator");
			assertTrue(((IStartupService) mine).loadModel());
			DeviceGroup root = mine.getRoot();
			assertTrue(root.isMyRoot());
			assertNull(mine.getGroup("west"));
			assertEquals(new TreeSet<String>(Arrays.asList("east", "temp-orphan")), ids(mine.getChildGroups(root)));
			// The root takes the worst severity below it: WARN from temp-orphan, then CRITICAL
			// once east is raised.
			assertEquals(Severity.WARN, root.getSeverity());
			server.deviceGroups.setSeverity("east", Severity.CRITICAL);
			StandIn.waitFor(() -> mine.getRoot().getSeverity() == Severity.CRITICAL);
		}
		finally {
			((IStartupService) mine).unloadModel();
			StandIn.logIn("admin");
			// Resets east on the shared model and waits, so later tests start from NONE.
			server.deviceGroups.setSeverity("east", Severity.NONE);
			StandIn.waitFor(() -> groups.getGroup("east").getSeverity() == Severity.NONE);
		}
	}

	@Test
	public void theHierarchyIsWalkedAndShownWithFolderImages() throws Exception {
		// temp-a holds west and has the child temp-a1, which holds west-sensors; temp-b, also
		// under root, holds west-sensors too.
		DeviceGroup root = groups.getRoot(), a = put("temp-a", "root", "west"), a1 = put("temp-a1", "temp-a", "west-sensors"),
				b = put("temp-b", "root", "west-sensors");
		assertTrue(groups.isRoot(root));
		assertFalse(groups.isRoot(null));
		assertEquals(Messages.rootDeviceGroupLabel, groups.getRootLabel());
		assertTrue(groups.getChildGroups(root).containsAll(Arrays.asList(a, b)));
		assertEquals(Arrays.asList(a1), groups.getChildGroups(a));
		assertTrue(groups.isParentOf(a, a1));
		assertFalse(groups.isParentOf(a1, a) || groups.isParentOf(null, a));
		// The parent chain runs upward from the group itself and leaves out root, while
		// buildGroupList runs downward from the given group.
		assertEquals(Arrays.asList(a1, a), groups.getParentGroupChain(a1));
		assertEquals(Arrays.asList(a, a1), groups.buildGroupList(a));
		assertEquals(a, groups.getLowestCommonParent(Arrays.asList(a1, a)));
		// a1 and b share only root, so root is their lowest common parent.
		assertEquals(root, groups.getLowestCommonParent(Arrays.asList(a1, b)));
		Device pod = devices.getDevice("west-sensors");
		// temp-a lists only west, yet it is counted because west is the pod's parent bot; the
		// unique list leaves temp-a out, which is also the parent of temp-a1 that holds the pod
		// directly.
		assertEquals(new TreeSet<String>(Arrays.asList("west", "temp-a", "temp-a1", "temp-b")),
				ids(groups.getAllGroupsContainingDevice(pod, devices.getParentBot(pod))));
		assertEquals(new TreeSet<String>(Arrays.asList("west", "temp-a1", "temp-b")),
				ids(groups.getAllUniqueGroupsContainingDevice(pod, devices.getParentBot(pod))));

		Image plain = groups.getDeviceGroupImage(), large = groups.getDeviceGroupImageLarge();
		assertSame(plain, Activator.getDefault().getImageRegistry().get("/resources/images/Folder_small.png"));
		// Severity NONE without the large flag gives back the plain small image itself.
		assertSame(plain, groups.getDeviceGroupImageDecorated(Severity.NONE, false));
		// A decorated image is a new image, not the large one; it is kept in the plugin's image
		// registry under the large image's path followed by the severity name, so a second call
		// returns the same object.
		Image critical = groups.getDeviceGroupImageDecorated(Severity.CRITICAL, true);
		assertNotSame(large, critical);
		assertSame(critical, Activator.getDefault().getImageRegistry().get("/resources/images/Folder.pngCRITICAL"));
		assertSame(critical, groups.getDeviceGroupImageDecorated(Severity.CRITICAL, true));
	}

	@Test
	public void aGroupIsCreatedRenamedAndDeletedOnTheServer() throws Exception {
		DeviceGroup root = groups.getRoot();
		// The name is taken before creating, so once the group is renamed away from it the same
		// name is offered again.
		String name = groups.getNextUniqueName(root);
		DeviceGroup created = StandIn.group("temp-new", "root", null, null);
		created.setLabel(name);
		groups.createDeviceGroup(created);
		StandIn.waitFor(() -> groups.getGroup("temp-new") != null);
		assertTrue(groups.isDuplicateName(name, root));
		// A clone is edited rather than the service's own group, so the label changes in the model
		// only when the server's update comes back.
		DeviceGroup renamed = groups.getGroup("temp-new").clone();
		renamed.setLabel("group renamed");
		groups.updateGroup(renamed);
		StandIn.waitFor(() -> "group renamed".equals(groups.getGroup("temp-new").getLabel()));
		assertEquals(name, groups.getNextUniqueName(root));
		groups.deleteDeviceGroup(renamed);
		StandIn.waitFor(() -> groups.getGroup("temp-new") == null);
		assertFalse(server.groups.containsKey("temp-new"));
	}

	@Test
	public void aNameIsTakenOnlyAtItsOwnLevel() throws Exception {
		DeviceGroup level = put("temp-level", "root");
		DeviceGroup first = StandIn.group("temp-first", "temp-level", null, null);
		// The default name pattern filled with 1 exists under temp-level, so the next unique name
		// there is the one filled with 2.
		first.setLabel(MessageFormat.format(Messages.defaultGroupName, "1"));
		server.deviceGroups.save(first);
		StandIn.waitFor(() -> groups.isDuplicateName(first.getLabel(), level));
		// east is taken under root but not under temp-level, so names clash only among groups of
		// the same parent.
		assertTrue(groups.isDuplicateName("east", groups.getRoot()));
		assertFalse(groups.isDuplicateName("east", level));
		assertEquals(MessageFormat.format(Messages.defaultGroupName, "2"), groups.getNextUniqueName(level));
		DeviceGroup twin = StandIn.group("temp-twin", "root", null, null);
		twin.setLabel("east");
		groups.createDeviceGroup(twin);
		// A name already taken under root is refused, and temp-twin never reaches the server.
		assertFalse(server.groups.containsKey("temp-twin"));
	}

	@Test
	public void devicesAddedMovedAndRemovedReachTheServerAndComeBack() throws Exception {
		put("temp-a", "root");
		put("temp-a1", "temp-a");
		put("temp-b", "root");
		Device[] camera = { devices.getDevice("east-camera") };
		// Adding the camera to temp-a1 also makes its parent temp-a hold it.
		groups.addToGroup(camera, groups.getGroup("temp-a1"));
		StandIn.waitFor(() -> holds("temp-a1", "east-camera") && holds("temp-a", "east-camera"));

		// The selected group is set to temp-a1 before the move; after moveToGroup the camera is
		// out of temp-a1 and of its parent temp-a as well.
		groups.setSelectedGroup(groups.getGroup("temp-a1"));
		groups.moveToGroup(camera, groups.getGroup("temp-b"), devices);
		StandIn.waitFor(() -> holds("temp-b", "east-camera") && !holds("temp-a1", "east-camera") && !holds("temp-a", "east-camera"));
		assertTrue(server.groups.get("temp-b").containsDeviceId("east-camera"));

		groups.removeFromAllGroups(camera, devices);
		StandIn.waitFor(() -> !holds("temp-b", "east-camera"));
		// Removing the camera from all groups leaves its bot east in the east group.
		assertTrue(groups.getGroup("east").containsDeviceId("east"));

		groups.addToGroup(camera, groups.getGroup("temp-a1"));
		StandIn.waitFor(() -> holds("temp-a1", "east-camera") && holds("temp-a", "east-camera"));
		// This overload takes one device and its parent bot instead of a list and the device
		// service.
		groups.removeFromGroupHierarchy(camera[0], groups.getGroup("temp-a1"), devices.getParentBot(camera[0]));
		StandIn.waitFor(() -> !holds("temp-a1", "east-camera") && !holds("temp-a", "east-camera"));

		DeviceGroup three = StandIn.group("temp-three", "root", "x", null);
		three.addDeviceId("y");
		three.addDeviceId("z");
		// These helpers work on the group object alone, without the server; the second call still
		// returns z, so removing y and z in the first call left three unchanged.
		assertEquals(Set.of("x"), groups.removeDevicesFromStaticPredicate(three, Arrays.asList("y", "z")).getDeviceIds());
		assertEquals(Set.of("x", "z"), groups.removeDeviceFromStaticPredicate(three, "y").getDeviceIds());
	}

	@Test
	public void aParentKeepsADeviceASubgroupStillHolds() throws Exception {
		put("temp-s", "root", "east-camera");
		put("temp-s1", "temp-s", "east-camera");
		put("temp-s2", "temp-s", "east-camera");
		put("temp-s3", "temp-s", "east-camera");
		List<Device> camera = Arrays.asList(devices.getDevice("east-camera"));
		// temp-s keeps east-camera while any subgroup still holds it: removing it from temp-s1 and
		// temp-s2 leaves temp-s alone, and only removing it from temp-s3 takes it from temp-s too.
		groups.removeFromGroupHierarchy(camera, groups.getGroup("temp-s1"), devices);
		StandIn.waitFor(() -> !holds("temp-s1", "east-camera"));
		assertTrue(server.groups.get("temp-s").containsDeviceId("east-camera"));
		groups.removeFromGroupHierarchy(camera.get(0), groups.getGroup("temp-s2"), devices.getParentBot(camera.get(0)));
		StandIn.waitFor(() -> !holds("temp-s2", "east-camera"));
		assertTrue(server.groups.get("temp-s").containsDeviceId("east-camera"));
		groups.removeFromGroupHierarchy(camera, groups.getGroup("temp-s3"), devices);
		StandIn.waitFor(() -> !holds("temp-s3", "east-camera") && !holds("temp-s", "east-camera"));
	}
}
