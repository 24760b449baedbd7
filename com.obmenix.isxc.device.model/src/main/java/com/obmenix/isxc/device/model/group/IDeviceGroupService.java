package com.obmenix.isxc.device.model.group;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.services.IStartupService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Severity;
import com.obmenix.varlib.model.devices.StaticDevicePredicate;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * Group hierarchy and membership service. Because it extends IStartupService, it is loaded with
 * the other startup model services.
 */
public interface IDeviceGroupService extends IStartupService
{
	/**
	 * A cached map <GroupId, DeviceGroup>
	 * 
	 * @return
	 */
	public Map<String, DeviceGroup> getGroups();

	/**
	 * The children of a device group is a flattened list of the immediate
	 * children, as well as their children, and grand children, etc.
	 * 
	 * @param parent The group for which we're looking for all of its children
	 * 
	 * @return a list of groups that are children of parent group.
	 */
	public List<DeviceGroup> getChildGroups(DeviceGroup parent);

	/**
	 * Checks whether one group is a parent of another group
	 * 
	 * @param parent
	 *            the possible parent
	 * @param child
	 *            the group that is tested if it is a parent
	 * @return true if parent is a parent of child, false otherwise
	 */
	public boolean isParentOf(DeviceGroup parent, DeviceGroup child);

	/**
	 * The parent group chain is the path from the group to the root group. The
	 * parent may be null if it is direct descendant of the root group.
	 * 
	 * @param group The group from which we're looking for all parent groups up the chain to the root group
	 * 
	 * @return a list of all groups from the child up to the root group. The list may be any size, including 0.
	 */
	public List<DeviceGroup> getParentGroupChain(DeviceGroup group);

	/**
	 * Checks if the provided group is the VERY root group.
	 * 
	 * @return True if 'group' is the very root group, false otherwise.
	 */
	public boolean isRoot(DeviceGroup group);

	/**
	 * The top of the hierarchy. isRoot accepts it, and it is element 0 of buildGroupList.
	 */
	public DeviceGroup getRoot();

	/** Get the localized string to display as the root's display label */
	public abstract String getRootLabel();

	/**
	 * Get all of the groups which contain the given device.
	 * 
	 * @return A (possibly empty) immutable list of all groups which contain the device.
	 */
	public List<DeviceGroup> getAllGroupsContainingDevice(
				Device device, Bot parentBot);
	
	/**
	 * Like {@link #getAllGroupsContainingDevice(Device, Bot)} above, 
	 * but makes sure there are no duplicates in the List.
	 */
	List<DeviceGroup> getAllUniqueGroupsContainingDevice(
				Device device, Bot parentBot);

	/**
	 * Gets a list of DeviceGroup where DeviceGroup[0] is the root group and
	 * others follow in order of parentage.
	 */
	public List<DeviceGroup> buildGroupList(DeviceGroup group);

	/**
	 * Move selected devices to the given group.
	 */
	public void moveToGroup(Device[] selected, DeviceGroup group,
			IDeviceService deviceService);

	/**
	 * Removes the provided devices from all their groups. This function is
	 * called when we delete a device
	 * 
	 * @param selected
	 *            Devices to be removed
	 */
	public void removeFromAllGroups(Device[] selected,
			IDeviceService deviceService);

	/**
	 * Remove the passed devices from all groups in the hierarchy (children,
	 * children's parents, parents). The limitHierarchy will only remvoe the
	 * Devices from that level and deeper in the hierarchy.
	 * 
	 * @param devices
	 * @param limitHierarchy
	 *            (may be null) within the hierarchy level to operate. NULL will
	 *            remove devices from ALL groups
	 */
	public void removeFromAllGroups(final Device[] devices,
			IDeviceService deviceService, DeviceGroup limitHierarchy);

	/**
	 * Takes a list of devices and removes them everywhere in the group hierarchy
	 * (it propogates through children, parents, children's parents).
	 * 
	 * @param devices
	 * @param highestAnchor
	 *            The most anchestral group we can remove from
	 */
	public void removeFromGroupHierarchy(List<Device> devices,
			DeviceGroup highestAnchor, IDeviceService deviceService);

	/**
	 * List form of removeDeviceFromStaticPredicate. It takes device ids rather than Device objects
	 * and returns a StaticDevicePredicate for the group.
	 */
	public StaticDevicePredicate<Device> removeDevicesFromStaticPredicate(DeviceGroup group, List<String> deviceList);

	/**
	 * Removes a single device from the group.
	 */
	public void removeFromGroupHierarchy(Device device, DeviceGroup group,
			Bot parentBot);
	
	/**
	 * If something has changed with a device's settings, but if the server hasn't been updated yet
	 * and we need our group list to update right away for presentation, we use this.
	 * 
	 * @param group
	 */
	void updateGroup(DeviceGroup group);

	/**
	 * Removes a device from a static predicate in group.
	 */
	public StaticDevicePredicate<Device> removeDeviceFromStaticPredicate(DeviceGroup group,
			String deviceID);

	/**
	 * Adds devices to group.
	 */
	public void addToGroup(Device[] selected, DeviceGroup group);

	/**
	 * Checks if a group name is already in list.
	 * 
	 * @param name
	 *            The group name.
	 * @param parent
	 *            The parent of any group this may become.
	 * @return True if duplicate, false otherwise.
	 */
	public boolean isDuplicateName(String name, DeviceGroup parent);

	/**
	 * Name for a new group under parent. Uniqueness is judged per parent, as in isDuplicateName.
	 */
	public String getNextUniqueName(DeviceGroup parent);

	/**
	 * Registered listeners get the added, removed and updated callbacks. A listener stays
	 * referenced by the service until it is removed again.
	 */
	public void addDeviceGroupModelListener(IDeviceGroupModelListener listener);

	public void removeDeviceGroupModelListener(IDeviceGroupModelListener listener);

	/**
	 * Takes a group object, not an id; use getGroup to resolve an id first.
	 */
	public void setSelectedGroup(DeviceGroup group);

	/**
	 * The abstract modifier changes nothing here, because interface methods are always public and
	 * abstract.
	 */
	public abstract void createDeviceGroup(DeviceGroup newGroup);

	public abstract void deleteDeviceGroup(DeviceGroup deletedGroup);

	public abstract Image getDeviceGroupImage();

	public abstract Image getDeviceGroupImageLarge();

	/**
	 * The image varies by alarm severity and by whether the group is selected.
	 */
	public abstract Image getDeviceGroupImageDecorated(Severity severity, boolean isSelected);
	
	/**
	 * Get the DeviceGroup objects for the given group ids
	 * 
	 * @param groupIds
	 * @return The groups, or a empty list. Never returns null.
	 */
	public Collection<DeviceGroup> getGroups(Collection<String> groupIds);

	/**
	 * Get a DeviceGroup when all you have is the group's id.
	 * 
	 * @param groupId
	 * @return The group (if found), or null
	 */
	public DeviceGroup getGroup(String groupId);

	/**
	 * Returns the lowest common parent of the groups referenced in the list. If
	 * there is only one group in the list, that group will be returned as it is
	 * considered to be both the highest and lowwest parent.
	 * 
	 * @param subjectGroups
	 *            The groups to check for the lowest common ancestor group.
	 * @return The lowest common ancestor group of all provided groups, or null
	 *         if no such group exists (this can happen if there are two or more
	 *         groups provided which are both root groups).
	 */
	public DeviceGroup getLowestCommonParent(
			final Collection<DeviceGroup> subjectGroups);

}
