// Stand-in for the variable library's DeviceGroup: a node of the server's device group tree, with its devices and role assignments.
package com.obmenix.varlib.model.devices;

import com.obmenix.varlib.model.security.Role;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DeviceGroup implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String label;
	private String parentId;
	private boolean root;
	private boolean myRoot;
	private boolean unassigned;
	private Severity severity = Severity.NONE;
	private DevicePredicate devicePredicate = new DevicePredicate(new StaticDevicePredicate<Device>(), null);
	/** User name to the roles that user holds in this group. */
	private Map<String, Set<Role>> roleAssignments = new HashMap<String, Set<Role>>();

	public DeviceGroup() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** The group's name. */
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/** True for the root of the whole group tree. */
	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	/** True for the root a non-administrator sees in place of the whole tree. */
	public boolean isMyRoot() {
		return myRoot;
	}

	public void setMyRoot(boolean myRoot) {
		this.myRoot = myRoot;
	}

	/** True for the group of devices that belong to no other group. */
	public boolean isUnassigned() {
		return unassigned;
	}

	public void setUnassigned(boolean unassigned) {
		this.unassigned = unassigned;
	}

	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	public DevicePredicate getDevicePredicate() {
		return devicePredicate;
	}

	public void setDevicePredicate(DevicePredicate devicePredicate) {
		this.devicePredicate = devicePredicate == null ? new DevicePredicate(null, null) : devicePredicate;
	}

	public Map<String, Set<Role>> getRoleAssignments() {
		return roleAssignments;
	}

	public void setRoleAssignments(Map<String, Set<Role>> roleAssignments) {
		this.roleAssignments = roleAssignments == null ? new HashMap<String, Set<Role>>() : roleAssignments;
	}

	/** Adds a device id to the static predicate. */
	public void addDeviceId(String deviceId) {
		devicePredicate.getStaticPredicate().add(deviceId);
	}

	public boolean containsDeviceId(String deviceId) {
		return deviceId != null && devicePredicate.getStaticPredicate().getDeviceIds().contains(deviceId);
	}

	/** A copy of the static predicate's device ids. */
	public Collection<String> getDeviceIds() {
		return new ArrayList<String>(devicePredicate.getStaticPredicate().getDeviceIds());
	}

	/**
	 * A root group holds every device. Any other group holds a device whose id is in its static
	 * predicate, or whose parent appliance's id is, or that its dynamic predicate matches.
	 */
	public boolean contains(Device device, Bot parentBot) {
		if (device == null) {
			return false;
		}
		if (root || myRoot) {
			return true;
		}
		return containsDeviceId(device.getId()) || (parentBot != null && containsDeviceId(parentBot.getId()))
				|| (devicePredicate.getDynamicPredicate() != null && devicePredicate.getDynamicPredicate().matches(device));
	}

	/** A copy whose static device id list and role assignments can be changed without touching this group. */
	@Override
	public DeviceGroup clone() {
		try {
			DeviceGroup copy = (DeviceGroup) super.clone();
			StaticDevicePredicate<Device> ids = new StaticDevicePredicate<Device>();
			ids.setDeviceIds(devicePredicate.getStaticPredicate().getDeviceIds());
			copy.devicePredicate = new DevicePredicate(ids, devicePredicate.getDynamicPredicate());
			copy.roleAssignments = new HashMap<String, Set<Role>>();
			for (Map.Entry<String, Set<Role>> e : roleAssignments.entrySet()) {
				copy.roleAssignments.put(e.getKey(), e.getValue() == null ? null : new HashSet<Role>(e.getValue()));
			}
			return copy;
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DeviceGroup && Objects.equals(id, ((DeviceGroup) o).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return label;
	}
}
