package com.obmenix.isxc.device.model.internal.group;

import com.obmenix.isxc.device.model.Activator;
import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.ISeverityHelperService;
import com.obmenix.isxc.device.model.group.IDeviceGroupModelListener;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.model.internal.group.requesters.CreateDeviceGroupRequester;
import com.obmenix.isxc.device.model.internal.group.requesters.DeleteDeviceGroupRequester;
import com.obmenix.isxc.device.model.internal.group.requesters.GetDeviceGroupRequester;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.services.AbstractStartupService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.DevicePredicate;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.devices.StaticDevicePredicate;
import com.obmenix.varlib.model.security.Role;
import com.obmenix.varlib.model.security.SecurityUtils;
import com.obmenix.varlib.model.usergroup.IUser;
import com.netbotz.event.EventChannel;
import com.netbotz.event.EventChannelListener;
import com.netbotz.xfer.events.DeviceGroupEvent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Holds the device groups loaded from the server, keeps them in sync with the event channel and
 * sends group modifications to the server.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class DeviceGroupService extends AbstractStartupService implements EventChannelListener, IDeviceGroupService {

	/**
	 * Keyed by group id. It is null until loadModel runs, and is changed afterward only in
	 * handleEventChannel and checkRootGroupSeverity.
	 */
	private Map<String, DeviceGroup> allGroups;

	private DeviceGroup selectedGroup;

	/**
	 * getListeners returns a snapshot, so listeners may add or remove themselves during a
	 * notification. Adding an equal listener twice keeps one.
	 */
	private final ListenerList listeners = new ListenerList();

	private static final String FOLDER_LARGE = "/resources/images/Folder.png";
	private static final String FOLDER_SMALL = "/resources/images/Folder_small.png";

	public String getTaskMessage() {
		return Messages.loadingDeviceGroupsLabel;
	}

	/**
	 * A device group name or label must be unique at its level.
	 * 
	 * @param testName
	 *            the name to test
	 * @param parent
	 *            the parent device group
	 * @return
	 */
	@Override
	public boolean isDuplicateName(final String testName, final DeviceGroup parent) {
		boolean result = false;
		DeviceGroup parentGrp = parent;
		if (parentGrp == null) {
			// A null parent means the level under the "nbRootDeviceGroup" entry. If that entry is
			// absent, no name is ever a duplicate. Labels are compared with a case-sensitive
			// equals.
			parentGrp = allGroups.get("nbRootDeviceGroup");
		}
		Collection<DeviceGroup> values = allGroups.values();
		for (DeviceGroup group : values) {
			if (isParentOf(parentGrp, group)) {
				if (group.getLabel().equals(testName)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Loop until we find an id that isn't duplicated at its level.
	 * 
	 * @return a unique id
	 */
	@Override
	public String getNextUniqueName(final DeviceGroup parent) {
		int count = 0;
		String testGroupName = null;
		do {
			count++;
			// Counting starts at 1, and the first formatted name not used by a sibling is
			// returned. Example: with the names for 1 and 2 taken, 3 is used. The count is passed
			// as a String so MessageFormat adds no grouping, giving 1000 rather than 1,000.
			testGroupName = MessageFormat.format(Messages.defaultGroupName, String.valueOf(count));
		} while (isDuplicateName(testGroupName, parent));
		return testGroupName;
	}

	public boolean loadModel() {
		boolean result = true;

		/*
		 * Verify that this isn't a no-op request.
		 */
		if (allGroups == null) {
			// initialize the group map
			allGroups = new ConcurrentHashMap<String, DeviceGroup>();
			// allGroups is assigned before the request, and cleared again when the load fails, so
			// that a later call loads again.
			GetDeviceGroupRequester req = new GetDeviceGroupRequester(ServerConnectionData.getInstance().getHost());
			req.run();
			if (req.isSuccess()) {
				Collection<DeviceGroup> groups = req.getGroups();
				for (DeviceGroup deviceGroup : groups) {
					allGroups.put(deviceGroup.getId(), deviceGroup);
				}
				checkRootGroupSeverity(false);
				// The subscription is made only after the map is filled, and only on success.
				EventChannel.getInstance().subscribe(this, true);
			} else {
				allGroups = null;
				result = false;
			}
		}

		return result;
	}

	/**
	 * return a list of device groups that user has access.
	 * 
	 * @param deviceGroups
	 * @param givenRole
	 * @return
	 */
	public static List<DeviceGroup> filterGroupsWithGiveRole(final List<DeviceGroup> deviceGroups, final Role givenRole) {
		// The given list is changed in place and returned, so it must support Iterator.remove.
		// Admins get it back untouched. Each group is checked on its own.
		IUser user = ServerConnectionData.getInstance().getUser();
		if (user.isAdmin()) {
			return deviceGroups;
		}
		Iterator<DeviceGroup> iterator = deviceGroups.iterator();
		while (iterator.hasNext()) {
			DeviceGroup deviceGroup = iterator.next();
			Collection<DeviceGroup> dgs = new ArrayList<DeviceGroup>();
			dgs.add(deviceGroup);
			boolean hasPriv = SecurityUtils.doGroupsHaveGivenPrivilege(user, dgs, givenRole);
			if (!hasPriv) {
				iterator.remove();
			}
		}
		return deviceGroups;
	}

	/**
	 * The cached groups are kept, and loadModel will not reload them.
	 */
	public void unloadModel() {
		EventChannel.getInstance().unsubscribe(this);
	}

	@Override
	public Map<String, DeviceGroup> getGroups() {
		// Read-only live view. It throws before loadModel, since unmodifiableMap rejects null.
		return Collections.unmodifiableMap(allGroups);
	}

	/**
	 * Query for child groups that have an assigned <code>parentId</code> field value equal to the
	 * <code>id</code> field value for <code>parentGroup</code>. Also, consider the root group, which
	 * is the only level-1 node that is not the anchor for a tree branch.
	 * 
	 * 
	 * @param parentGroup
	 * @return
	 */
	@Override
	public List<DeviceGroup> getChildGroups(final DeviceGroup parentGroup) {

		final List<DeviceGroup> groupList = new ArrayList<DeviceGroup>();

		// parentGroup must not be null. A group with a null id has no children.
		final String parentId = parentGroup.getId();

		if (parentId != null) {
			Collection<DeviceGroup> values = allGroups.values();

			for (DeviceGroup group : values) {
				if (isParentOf(parentGroup, group)) {
					groupList.add(group);
				} else {
					// If this group is not NULL with allGroup group then either check it is "My
					// Devices" group for admin user or any other non admin "root" group
					if (group.getParentId() != null) {
						// A group whose parent id is not in the map is listed as a child of the
						// root, unless it is itself a root.
						if (allGroups.get(group.getParentId()) == null) {
							if (!isRoot(group) && isRoot(parentGroup)) {
								groupList.add(group);
							}
						}
					}
				}
			}
		}
		return groupList;
	}

	@Override
	public boolean isParentOf(final DeviceGroup parentGroup, final DeviceGroup group) {

		boolean result = false;

		if (parentGroup != null && group != null) {

			// parentGroup must have a non-null id when both groups are given.
			result = parentGroup.getId().equals(group.getParentId());
		}

		return result;
	}

	/**
	 * Given a DeviceGroup return a list<> containing that DeviceGroup and all DeviceGroups above it
	 * up to but not including the root group.
	 * 
	 * @param parentGroup
	 * 
	 * @return a list<> of all parent groups for parentGroup
	 */
	@Override
	public List<DeviceGroup> getParentGroupChain(final DeviceGroup parentGroup) {

		List<DeviceGroup> groups = new ArrayList<DeviceGroup>();

		// Walk up the parent chain until the root group is reached.
		DeviceGroup group = parentGroup;

		// Order is the given group first, then upward. The root is never included, and the walk
		// stops at a parent id that is not in the map. A non-root group needs a non-null parent
		// id, since ConcurrentHashMap.get throws on a null key. Parent links must not form a
		// cycle, or this never ends.
		while (group != null && !isRoot(group)) {
			groups.add(group);
			group = allGroups.get(group.getParentId());
		}

		return groups;

	}

	/**
	 * Return the parent group <i>all</i> of <code>deviceGroups</code> have in common it they have
	 * the same parent group, else, the Root DeviceGroup.
	 * 
	 * For example, given Set 1 ={ DG2, DG3, DG4 }, the method should return the DeviceGroup
	 * corresponding to <code>DG1</code>.
	 * 
	 * <pre>
	 * 		DG1              DG1
	 * 		/ \               / \
	 * 	   DG2 DG3          DG2 DG3 
	 *     /              /     \
	 *   DG4            DG4 DG5  DG6
	 * </pre>
	 * 
	 * @param deviceGroups
	 *            a set of unique DeviceGroups
	 * 
	 * @return as described above
	 */
	@Override
	public DeviceGroup getLowestCommonParent(final Collection<DeviceGroup> deviceGroups) {

		// Begin by assuming the commonParent is the Root group. We will later
		// replace it if we can find one right below Root that has the same
		// parent as deviceGroups.
		DeviceGroup commonParent = getRoot();

		// This set will contain the chains of parent groups from each DeviceGroup
		// in deviceGroups.
		Collection<List<DeviceGroup>> parentChains = new HashSet<List<DeviceGroup>>();

		for (DeviceGroup uniqueGroup : deviceGroups) {

			// Get the DeviceGroups in a list.
			List<DeviceGroup> chain = getParentGroupChain(uniqueGroup);

			// Reverse the list because we'd like to compare the chain of parent
			// groups between parentChains, and it makes more sense to begin
			// comparing at the top level of group -- not the deviceGroup object.
			Collections.reverse(chain);

			parentChains.add(chain);
		}

		// deviceGroups must not be empty, since iterator().next() on an empty set throws
		// NoSuchElementException. parentChains is a HashSet, so equal chains collapse and the
		// "first" chain is whichever the set yields. Every index is checked against all chains, so
		// the result is their common top-first prefix whichever chain comes first. Example: DG2,
		// DG3, DG4 give [DG1,DG2], [DG1,DG3], [DG1,DG2,DG4]; index 0 matches on DG1 and index 1
		// fails (DG2 vs DG3), so DG1 is returned. For {DG2, DG4} the result is DG2 itself.
		for (int i = 0; i < parentChains.iterator().next().size(); i++) {
			boolean match = true;
			// Look at the first indexed DeviceGroup.
			DeviceGroup first = parentChains.iterator().next().get(i);
			for (List<DeviceGroup> chain : parentChains) {
				if (chain.size() <= i) {
					match = false;
					break;
				}
				// Compare the first group with every indexed parent group.
				else if (first.equals(chain.get(i))) {
					first = chain.get(i);
				}
				// Groups differ flag = false.
				else {
					match = false;
					break;
				}
			}
			// If its false commonPartent must be at the previous index
			if (!match) {
				break;
			}
			commonParent = parentChains.iterator().next().get(i);
		}
		return commonParent;

	}

	/**
	 * Get the first DeviceGroup that is a root group.
	 */
	@Override
	public DeviceGroup getRoot() {
		DeviceGroup dg = null;
		Collection<DeviceGroup> values = allGroups.values();
		for (DeviceGroup group : values) {
			if (isRoot(group)) {
				dg = group;
				break;
			}
		}

		return dg;
	}

	@Override
	public String getRootLabel() {
		return Messages.rootDeviceGroupLabel;
	}

	/**
	 * Determine whether a device group is the root.
	 * 
	 * @param deviceGroup
	 * @return true if and only if the device group is the root
	 */
	@Override
	public boolean isRoot(final DeviceGroup deviceGroup) {
		return deviceGroup != null ? deviceGroup.isMyRoot() || deviceGroup.isRoot() : false;
	}

	/**
	 * Query for the non-root DeviceGroup instances that contain the device.
	 * 
	 * @param device
	 * @param bot
	 * @return
	 */
	@Override
	public List<DeviceGroup> getAllGroupsContainingDevice(final Device device, final Bot bot) {
		final List<DeviceGroup> groupList = new ArrayList<DeviceGroup>();

		Collection<DeviceGroup> values = allGroups.values();
		for (DeviceGroup group : values) {
			if (group.contains(device, bot) && !isRoot(group)) {
				groupList.add(group);
			}
		}
		return groupList;
	}

	@Override
	public List<DeviceGroup> getAllUniqueGroupsContainingDevice(final Device device, final Bot bot) {
		List<DeviceGroup> groupList = new ArrayList<DeviceGroup>();

		Collection<DeviceGroup> values = allGroups.values();
		for (DeviceGroup group : values) {
			if (group.contains(device, bot) && !isRoot(group)) {
				groupList.add(group);
			}
		}
		filterParents(groupList);
		return groupList;
	}

	/**
	 * remove any device groups that are an ancestor of another group in the list.
	 * 
	 * @param groupList
	 */
	private void filterParents(final List<DeviceGroup> groupList) {
		List<DeviceGroup> removeParentList = new ArrayList<DeviceGroup>();
		for (DeviceGroup deviceGroup : groupList) {
			List<DeviceGroup> parentGroupChain = getParentGroupChain(deviceGroup);
			// A group's chain includes the group itself, so it is removed to keep a group from
			// matching itself. Only the nearest listed ancestor is recorded, because higher ones
			// are caught on that ancestor's own pass. Example: for [A, B, C] with C under B under
			// A, C marks B and B marks A.
			parentGroupChain.remove(deviceGroup);
			for (DeviceGroup parentGroup : parentGroupChain) {
				if (groupList.contains(parentGroup)) {
					removeParentList.add(parentGroup);
					break;
				}
			}
		}
		for (DeviceGroup parentToRemove : removeParentList) {
			if (groupList.contains(parentToRemove)) {
				groupList.remove(parentToRemove);
			}
		}
	}

	/**
	 * Create a list that contains the given group followed by all of its descendant groups.
	 * 
	 * @param masterGroup
	 * @return the list of the group and its descendants
	 */
	@Override
	public List<DeviceGroup> buildGroupList(final DeviceGroup masterGroup) {
		List<DeviceGroup> groupList = new ArrayList<DeviceGroup>();
		groupList.add(masterGroup);

		fillGroupChain(masterGroup, groupList);
		return groupList;
	}

	/**
	 * Adds descendants depth-first, each group followed by its subtree.
	 */
	private void fillGroupChain(final DeviceGroup parentGroup, final List<DeviceGroup> groupList) {
		Collection<DeviceGroup> values = allGroups.values();
		for (DeviceGroup group : values) {
			if (isParentOf(parentGroup, group)) {
				groupList.add(group);
				fillGroupChain(group, groupList);
			}
		}

	}

	/**
	 * Move devices from one group to another.
	 * 
	 * @param toDrop
	 * @param targetGroup
	 */
	@Override
	public void moveToGroup(final Device[] toDrop, final DeviceGroup targetGroup, final IDeviceService deviceModel) {
		// selectedGroup must have been set through setSelectedGroup first. This tests
		// DeviceGroup.isRoot() only, not isMyRoot() as this service's isRoot does. A root
		// selection removes the devices from every group but the target. Any other selection
		// removes them only from the selected group and its ancestors.
		if (selectedGroup.isRoot()) {
			removeFromAllGroups(toDrop, deviceModel, targetGroup);
		} else {
			removeFromGroupHierarchy(Arrays.asList(toDrop), selectedGroup, deviceModel);
		}

		// Dropping on the unassigned group strips the devices from every group, the target
		// included, before they are added back to it.
		if (targetGroup.isUnassigned()) {
			removeFromAllGroups(toDrop, deviceModel);
		}
		// addToGroup adds the devices to the target and to each ancestor below the root.
		addToGroup(toDrop, targetGroup);
	}

	/**
	 * Remove the list of devices from all groups that contain them, i.e., update the groups on the
	 * server so the devices are not present.
	 * 
	 * @param toDrop
	 */
	@Override
	public void removeFromAllGroups(final Device[] toDrop, final IDeviceService deviceModel) {
		removeFromAllGroups(toDrop, deviceModel, null);
	}

	/**
	 * Remove the list of devices from all groups that contain them except <code>toIgnore</code>
	 * 
	 * @param toDrop
	 * @param toIgnore
	 */
	@Override
	public void removeFromAllGroups(final Device[] toDrop, final IDeviceService deviceModel, final DeviceGroup toIgnore) {

		/*
		 * Get the group, device map for all devices in the list. This speed up the operation.
		 */
		final Map<String, List<String>> deviceGroupToDevicesMap = new HashMap<String, List<String>>();
		// filterParents leaves only the innermost groups holding each device. Each of them becomes
		// a starting point, and removeFromGroupHierarchy then walks up through the ancestors.
		// Device ids are not repeated within a group's list.
		for (Device device : toDrop) {
			final List<DeviceGroup> allUniqueGroupsContainingDevice = getAllUniqueGroupsContainingDevice(device,
					deviceModel.getParentBot(device));
			for (DeviceGroup containingGroup : allUniqueGroupsContainingDevice) {
				if (deviceGroupToDevicesMap.get(containingGroup.getId()) == null) {
					List<String> newList = new ArrayList<String>();
					newList.add(device.getId());
					deviceGroupToDevicesMap.put(containingGroup.getId(), newList);
				} else {
					if (!deviceGroupToDevicesMap.get(containingGroup.getId()).contains(device.getId())) {
						deviceGroupToDevicesMap.get(containingGroup.getId()).add(device.getId());
					}
				}
			}

		}

		for (String deviceGroupId : deviceGroupToDevicesMap.keySet()) {
			DeviceGroup group = getGroups().get(deviceGroupId);
			if (toIgnore != null) {
				/** Continue if group is Null or equal to Ignored Group */
				if (group == null || group.getId().equals(toIgnore.getId())) {
					continue;
				}
			}
			List<Device> deviceList = new ArrayList<Device>();
			List<String> devicesInGroupToMove = deviceGroupToDevicesMap.get(deviceGroupId);

			if (devicesInGroupToMove != null) {
				for (String deviceId : devicesInGroupToMove) {
					Device device = deviceModel.getDevice(deviceId);
					// A pod on a bot other than the server is removed only if its parent bot is
					// removed along with it, or if the group does not hold that bot. Pods on the
					// server, pods without a parent bot and all other devices are always removed.
					if (device instanceof Pod) {
						if (!deviceModel.getServer().getId().equals(device.getBotId())) {
							Device parentDevice = deviceModel.getParentBot(device);
							if (parentDevice != null) {
								if (devicesInGroupToMove.contains(parentDevice.getId())) {
									deviceList.add(deviceModel.getDevice(deviceId));
								} else {
									if (!group.containsDeviceId(parentDevice.getId())) {
										deviceList.add(deviceModel.getDevice(deviceId));
									}
								}
							} else {
								deviceList.add(deviceModel.getDevice(deviceId));
							}

						} else {
							deviceList.add(deviceModel.getDevice(deviceId));
						}
					} else {
						deviceList.add(deviceModel.getDevice(deviceId));
					}
				}
			}
			removeFromGroupHierarchy(deviceList, group, deviceModel);
		}
	}

	private void handleEventChannel(final DeviceGroupEvent event) {
		String id = event.getId();

		/*
		 * Event types: 0 = add, 1 = update, 2 = delete.
		 */
		if (event.getType() == 0) {
			DeviceGroup deviceGroup = event.getDeviceGroup();
			// An add for a known id, and a delete or update for an unknown id, are ignored.
			if (!allGroups.containsKey(id)) {
				allGroups.put(deviceGroup.getId(), deviceGroup);
				notifyGroupAdded(deviceGroup);
				checkRootGroupSeverity(true);
			}
		} else if (event.getType() == 2) {
			if (allGroups.containsKey(id)) {
				DeviceGroup deviceGroup = allGroups.get(id);
				allGroups.remove(deviceGroup.getId());
				notifyGroupRemoved(deviceGroup);
				checkRootGroupSeverity(true);
			}
		} else if (event.getType() == 1) {
			if (allGroups.containsKey(id)) {
				DeviceGroup deviceGroup = event.getDeviceGroup();
				
				// Only non-admin users have the device service told of devices entering or leaving
				// the group. Both sets are read with isEmpty, so the event must supply them.
				if(!ServerConnectionData.getInstance().getUser().isAdmin()){
					Set<String> devicesAddedToGroup = event.getDevicesAddedToGroup();
					if(!devicesAddedToGroup.isEmpty()){
						IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
						deviceService.processDevicesAddedToGroup(devicesAddedToGroup);
					}
					
					Set<String> devicesRemovedFromGroup = event.getDevicesRemovedFromGroup();
					if(!devicesRemovedFromGroup.isEmpty()){
						IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
						deviceService.processDevicesRemovedFromGroup(devicesRemovedFromGroup);
					}
				}
				// The map is updated before listeners are notified, so getGroup already returns
				// the new version inside their callbacks.
				allGroups.put(deviceGroup.getId(), deviceGroup);
				
				notifyGroupUpdated(deviceGroup, event.getDevicesAddedToGroup(), event.getDevicesRemovedFromGroup());
				checkRootGroupSeverity(true);
			}
		}
	}

	private void notifyGroupAdded(final DeviceGroup group) {
		Object[] allListeners = listeners.getListeners();
		for (Object listener : allListeners) {
			if (listener instanceof IDeviceGroupModelListener) {
				((IDeviceGroupModelListener) listener).deviceGroupAdded(group);
			}
		}
	}

	private void notifyGroupRemoved(final DeviceGroup group) {
		Object[] allListeners = listeners.getListeners();
		for (Object listener : allListeners) {
			if (listener instanceof IDeviceGroupModelListener) {
				((IDeviceGroupModelListener) listener).deviceGroupRemoved(group);
			}
		}
	}

	private void notifyGroupUpdated(final DeviceGroup group, final Collection<String> devicesAdded, final Collection<String> devicesRemoved) {
		Object[] allListeners = listeners.getListeners();
		for (Object listener : allListeners) {
			if (listener instanceof IDeviceGroupModelListener) {
				((IDeviceGroupModelListener) listener).deviceGroupUpdated(group, devicesAdded, devicesRemoved);
			}
		}
	}

	/**
	 * <code>startingGroup</code> is a descendant of at least one other group (which is not the Root
	 * group) that contains at least one of the deviceList elements. Those ancestors must retain the
	 * deviceList elements. if not, we will remove the devices from those groups as well.
	 * 
	 * <code>startingGroup</code> is an ancestor of groups that contain at least one of the
	 * deviceList elements. For each device group containing at least one of the deviceList
	 * elements, Look at the group's ancestors and if they contain any of the deviceList
	 * <code>devices</code>, those ancestor groups must retain them otherwise, they must be removed
	 * from them and from <code>startingGroup</code> and all <code>startingGroup</code> ancestors.
	 */
	@Override
	public void removeFromGroupHierarchy(final List<Device> deviceList, final DeviceGroup startingGroup, final IDeviceService deviceModel)
	{
		DeviceGroup groupToModify = startingGroup;
		// Maps each group in startingGroup's own chain to the devices it must keep, because
		// another group under it still holds them. A group's chain includes the group itself.
		Map<DeviceGroup,List<String>> groupsNotToRemoveMap = new HashMap<DeviceGroup, List<String>>();
		for(final Device device:deviceList){
			final List<DeviceGroup> allGroupsContainingDevice = getAllUniqueGroupsContainingDevice(device, deviceModel.getParentBot(device));
			final List<DeviceGroup> removingParentGroupChain = getParentGroupChain(startingGroup);
			// startingGroup is dropped so the group being emptied cannot count as a reason to keep
			// its own devices.
			allGroupsContainingDevice.remove(startingGroup);
			for(DeviceGroup containingGroup:allGroupsContainingDevice){
				List<DeviceGroup> parentGroupChain = getParentGroupChain(containingGroup);
				for(DeviceGroup ancestorGroup:parentGroupChain){
					
					if(removingParentGroupChain.contains(ancestorGroup)){
						
						List<String> devicesNotToRemove = groupsNotToRemoveMap.get(ancestorGroup);
						if(devicesNotToRemove == null){
							devicesNotToRemove = new ArrayList<String>();
						}
						devicesNotToRemove.add(device.getId());
						groupsNotToRemoveMap.put(ancestorGroup, devicesNotToRemove);
					}
					
				}
			}
		}
		
		// Walks from startingGroup up to, not including, the root. allGroups is not changed here;
		// it changes only in handleEventChannel. So the walk follows the parent links as cached
		// before the edit.
		while (groupToModify != null && !isRoot(groupToModify)) {
			DeviceGroup duplicate = (DeviceGroup) groupToModify.clone();
			List<String> devicesToRemove = new ArrayList<String>();
			for(final Device deviceToRemove:deviceList){
				// A device whose parent bot is in this group, while the bot is not itself in
				// deviceList, is left in the group so a pod is not taken out from under its bot.
				// getParentBot must return non-null for every device here, because its id is read
				// without a check.
				if (groupToModify.containsDeviceId(deviceModel.getParentBot(deviceToRemove).getId()) && !deviceList.contains(deviceModel.getParentBot(deviceToRemove))) {
					continue;
				}
				// A group recorded in groupsNotToRemoveMap loses only the devices not listed for
				// it, and any other group loses every device. Example: if the map says A keeps d1,
				// removing d1 and d2 from A removes only d2.
				if(groupsNotToRemoveMap.get(groupToModify) != null && !groupsNotToRemoveMap.get(groupToModify).contains(deviceToRemove.getId()))
				{
					devicesToRemove.add(deviceToRemove.getId());
				}
				if(groupsNotToRemoveMap.get(groupToModify) == null){
					devicesToRemove.add(deviceToRemove.getId());
				}
			}
			StaticDevicePredicate<Device> removeStaticPredicate = removeDevicesFromStaticPredicate(groupToModify, devicesToRemove);
			// Only the static device ids change. The dynamic predicate is carried over as it is.
			duplicate.setDevicePredicate(new DevicePredicate(removeStaticPredicate, groupToModify.getDevicePredicate().getDynamicPredicate()));
			final DeviceGroup dg = duplicate;
			// Display.getCurrent() is null off the UI thread, so this method must be called on the
			// UI thread. syncExec then runs the request at once on that same thread.
			Display.getCurrent().syncExec(new Runnable() {

				@Override
				public void run() {
					CreateDeviceGroupRequester req = new CreateDeviceGroupRequester(ServerConnectionData.getInstance().getHost(), dg);
					req.run();
				}
			});
			groupToModify = allGroups.get(groupToModify.getParentId());
		}
	}

	/**
	 * Create a new static predicate of <code>group</code> with <code>devicesToRemove</code> removed.
	 * 
	 * @param group
	 * @param devicesToRemove
	 * @return
	 */
	@Override
	public StaticDevicePredicate<Device> removeDevicesFromStaticPredicate(final DeviceGroup group, final List<String> devicesToRemove)
	{
		StaticDevicePredicate<Device> staticPredicate = group.getDevicePredicate().getStaticPredicate();
		StaticDevicePredicate<Device> duplicate = new StaticDevicePredicate<Device>();
		Iterable<String> deviceIds = staticPredicate.getDeviceIds();
		for (Iterator<String> iterator = deviceIds.iterator(); iterator.hasNext();) {
			String next = iterator.next();
			if (!devicesToRemove.contains(next)) {
				duplicate.add(next);
			}
		}
		return duplicate;
	}

	@Override
	public void removeFromGroupHierarchy(final Device device, final DeviceGroup startingGroup, final Bot bot)
	{
		DeviceGroup groupToModify = startingGroup;
		final List<DeviceGroup> allGroupsContainingDevice = getAllUniqueGroupsContainingDevice(device, bot);
		final List<DeviceGroup> removingParentGroupChain = getParentGroupChain(startingGroup);
		allGroupsContainingDevice.remove(startingGroup);
		List<DeviceGroup> groupsNotToRemove = new ArrayList<DeviceGroup>();
		for(DeviceGroup containingGroup:allGroupsContainingDevice){
			List<DeviceGroup> parentGroupChain = getParentGroupChain(containingGroup);
			for(DeviceGroup ancestorGroup:parentGroupChain){
				if(!groupsNotToRemove.contains(ancestorGroup)){
					// Only the groups on startingGroup's own chain are walked below, and those
					// that are ancestors of another group holding the device keep it.
					if(!removingParentGroupChain.contains(ancestorGroup)){
						continue;
					}
					groupsNotToRemove.add(ancestorGroup);
				}
			}
		}
		while (groupToModify != null && !isRoot(groupToModify)) {
			if(groupsNotToRemove.contains(groupToModify)) {
				break;
			}
			DeviceGroup duplicate = (DeviceGroup) groupToModify.clone();
			StaticDevicePredicate<Device> removeStaticPredicate = removeDeviceFromStaticPredicate(groupToModify, device.getId());
			duplicate.setDevicePredicate(new DevicePredicate(removeStaticPredicate, groupToModify.getDevicePredicate().getDynamicPredicate()));
			final DeviceGroup dg = duplicate;
			Display.getCurrent().syncExec(new Runnable() {

				@Override
				public void run() {
					CreateDeviceGroupRequester req = new CreateDeviceGroupRequester(ServerConnectionData.getInstance().getHost(), dg);
					req.run();
				}
			});
			groupToModify = allGroups.get(groupToModify.getParentId());
		}
	}

	/**
	 * Send <code>deviceGroup</code> to the server to update it.
	 * 
	 * @param deviceGroup
	 */
	@Override
	public void updateGroup(final DeviceGroup deviceGroup) {
		Display.getCurrent().syncExec(new Runnable() {

			@Override
			public void run() {
				CreateDeviceGroupRequester req = new CreateDeviceGroupRequester(ServerConnectionData.getInstance().getHost(), deviceGroup);
				req.run();
			}
		});

	}

	/**
	 * Create a new static predicate of <code>group</code> with <code>deviceToRemove</code> removed.
	 * 
	 * @param group
	 * @param deviceToRemove
	 * @return
	 */
	@Override
	public StaticDevicePredicate<Device> removeDeviceFromStaticPredicate(final DeviceGroup group, final String deviceToRemove)
	{
		StaticDevicePredicate<Device> staticPredicate = group.getDevicePredicate().getStaticPredicate();
		StaticDevicePredicate<Device> duplicate = new StaticDevicePredicate<Device>();
		Iterable<String> deviceIds = staticPredicate.getDeviceIds();
		for (Iterator<String> iterator = deviceIds.iterator(); iterator.hasNext();) {
			String next = iterator.next();
			if (!deviceToRemove.equals(next)) {
				duplicate.add(next);
			}
		}
		return duplicate;
	}

	/**
	 * Add a set (one or more) pods to each group from <code>targetGroup</code> up to but not
	 * including the root group. This is the function to use when the pod(s) were just created
	 * because they should be added to all groups up the chain or if they were just moved from one
	 * group to another for the same reason.
	 * 
	 * @param toDrop
	 * @param targetGroup
	 */
	@Override
	public void addToGroup(final Device[] toDrop, final DeviceGroup targetGroup) {
		List<DeviceGroup> groups = getParentGroupChain(targetGroup);
		Object[] array = groups.toArray();
		// Groups are updated from the topmost ancestor down to targetGroup.
		for (int i = array.length - 1; i >= 0; i--) {
			if (array[i] instanceof DeviceGroup) {
				DeviceGroup lastGroup = ((DeviceGroup) array[i]);
				DeviceGroup duplicateGroup = (DeviceGroup) lastGroup.clone();
				for (Device device : toDrop) {
					duplicateGroup.addDeviceId(device.getId());
				}
				final DeviceGroup dg = duplicateGroup;
				try {
					Display.getCurrent().syncExec(new Runnable() {

						@Override
						public void run() {
							CreateDeviceGroupRequester req = new CreateDeviceGroupRequester(ServerConnectionData.getInstance().getHost(), dg);
							req.run();
						}
					});
				} catch (Exception e) {
					// a failed update of one group does not stop the others
				}
			}
		}
	}

	@Override
	public void setSelectedGroup(final DeviceGroup selectedGroup) {
		this.selectedGroup = selectedGroup;
	}

	/**
	 * getRoot must find a root group, or this throws. The severity is recomputed only for a root
	 * whose isMyRoot is true. It becomes the highest severity of its direct children, which
	 * include the orphaned groups that getChildGroups places under it. loadModel passes false, so
	 * no listener is told during the first load.
	 */
	private void checkRootGroupSeverity(final boolean fireEvent) {
		DeviceGroup rootGroup = getRoot();
		if (rootGroup.isMyRoot()) {
			Severity newGroupSeverity = getMaximumGroupSeverity(getChildGroups(rootGroup));
			if (!rootGroup.getSeverity().equals(newGroupSeverity)) {
				rootGroup.setSeverity(newGroupSeverity);
				allGroups.put(rootGroup.getId(), rootGroup);
				if (fireEvent) {
					notifyGroupUpdated(rootGroup, null, null);
				}
			}
		}
	}

	/**
	 * Null groups and null severities are skipped, and an empty or null collection gives NONE.
	 * Ties keep the first one found. Example: values 2, 5 and 5 give the first group with 5.
	 */
	private static Severity getMaximumGroupSeverity(final Collection<DeviceGroup> groups) {
		Severity result = Severity.NONE;

		if (groups != null) {
			for (DeviceGroup group : groups) {
				if (group != null && group.getSeverity() != null) {
					if (group.getSeverity().getValue() > result.getValue()) {
						result = group.getSeverity();
					}
				}
			}
		}
		return result;

	}

	@Override
	public void addDeviceGroupModelListener(final IDeviceGroupModelListener deviceGroupListener) {
		listeners.add(deviceGroupListener);
	}

	@Override
	public void removeDeviceGroupModelListener(final IDeviceGroupModelListener deviceGroupListener) {
		listeners.remove(deviceGroupListener);
	}

	@Override
	public void createDeviceGroup(final DeviceGroup group) {
		// Runs the request on the calling thread, unlike updateGroup, which goes through syncExec.
		CreateDeviceGroupRequester req = new CreateDeviceGroupRequester(ServerConnectionData.getInstance().getHost(), group);
		req.run();
	}

	@Override
	public void deleteDeviceGroup(final DeviceGroup group) {
		DeleteDeviceGroupRequester requester = new DeleteDeviceGroupRequester(ServerConnectionData.getInstance().getHost(), group);
		requester.run();
	}

	@Override
	public Image getDeviceGroupImage() {

		ImageRegistry imageRegistry = Activator.getDefault().getImageRegistry();

		if (imageRegistry.get(FOLDER_SMALL) == null) {
			ImageDescriptor imageDescriptorFromPlugin = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", FOLDER_SMALL);
			imageRegistry.put(FOLDER_SMALL, imageDescriptorFromPlugin.createImage());
		}

		return imageRegistry.get(FOLDER_SMALL);

	}

	@Override
	public Image getDeviceGroupImageLarge() {
		ImageRegistry imageRegistry = Activator.getDefault().getImageRegistry();

		if (imageRegistry.get(FOLDER_LARGE) == null) {
			ImageDescriptor imageDescriptorFromPlugin = AbstractUIPlugin.imageDescriptorFromPlugin("com.obmenix.isxc.device.model", FOLDER_LARGE);
			imageRegistry.put(FOLDER_LARGE, imageDescriptorFromPlugin.createImage());
		}

		return imageRegistry.get(FOLDER_LARGE);
	}

	/**
	 * Get a decorated image, cached in the plugin's image registry.
	 */
	@Override
	public Image getDeviceGroupImageDecorated(final Severity severity, final boolean isLarge) {

		Image result = null;
		ImageRegistry imageRegistry = Activator.getDefault().getImageRegistry();

		if (isLarge) {

			// Each size and severity is cached under the folder path plus severity.toString(). For
			// NONE, decorateContainer stores nothing and returns the plain folder image, so that
			// lookup repeats each call. The ImageRegistry owns these images, and callers must not
			// dispose them.
			if (imageRegistry.get(FOLDER_LARGE + severity.toString()) == null) {
				Image deviceGroupImageLarge = getDeviceGroupImageLarge();
				result = decorateContainer(deviceGroupImageLarge, FOLDER_LARGE + severity.toString(), 16, severity);
			} else {
				result = imageRegistry.get(FOLDER_LARGE + severity.toString());
			}
		} else {
			if (imageRegistry.get(FOLDER_SMALL + severity.toString()) == null) {
				Image deviceGroupImage = getDeviceGroupImage();
				result = decorateContainer(deviceGroupImage, FOLDER_SMALL + severity.toString(), 12, severity);
			} else {
				result = imageRegistry.get(FOLDER_SMALL + severity.toString());
			}
		}

		return result;
	}

	private Image decorateContainer(final Image image, final String key, final int scale, final Severity severity) {
		Image result = image;
		ISeverityHelperService severityService = PlatformUI.getWorkbench().getService(ISeverityHelperService.class);
		ImageRegistry imageRegistry = Activator.getDefault().getImageRegistry();

		if (!severity.equals(Severity.NONE)) {
			ImageDescriptor severityDescriptor = severityService.getImageDescriptor(severity);
			// Scale
			severityDescriptor = ImageDescriptor.createFromImageData(severityDescriptor.getImageData().scaledTo(scale, scale));
			// In a DecorationOverlayIcon array, index 3 is the bottom-right quadrant, so the
			// severity badge sits there.
			DecorationOverlayIcon doi = new DecorationOverlayIcon(image, new ImageDescriptor[] { null, null, null, severityDescriptor, null });
			imageRegistry.put(key, doi.createImage());
			result = imageRegistry.get(key);
		}

		return result;
	}

	@Override
	public DeviceGroup getGroup(final String dgId) {
		return allGroups.get(dgId);
	}

	/**
	 * Unknown ids are skipped. The order follows dgIds.
	 */
	@Override
	public Collection<DeviceGroup> getGroups(final Collection<String> dgIds) {
		Collection<DeviceGroup> groups = new ArrayList<DeviceGroup>();
		for (String dgId : dgIds) {
			DeviceGroup group = allGroups.get(dgId);
			if (group != null) {
				groups.add(group);
			}
		}
		return groups;
	}

}
