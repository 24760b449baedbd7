// Stand-in for the variable library's dynamic part of a group's device predicate (the type DevicePredicate.getDynamicPredicate() returns); carried along unchanged.
package com.obmenix.varlib.model.devices;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/** A rule rather than a list: the group holds every device of the named device types, whatever its id. */
public class DynamicDevicePredicate implements Serializable {

	private static final long serialVersionUID = 1L;

	private Set<String> deviceTypes = new LinkedHashSet<String>();

	public DynamicDevicePredicate() {
	}

	public Set<String> getDeviceTypes() {
		return deviceTypes;
	}

	public void setDeviceTypes(Set<String> deviceTypes) {
		this.deviceTypes = deviceTypes == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(deviceTypes);
	}

	/** True for a device whose type is one of the rule's types. */
	public boolean matches(Device device) {
		return device != null && device.getType() != null && deviceTypes.contains(device.getType());
	}

	/** Equal when the device types are. */
	@Override
	public boolean equals(Object o) {
		return o instanceof DynamicDevicePredicate && deviceTypes.equals(((DynamicDevicePredicate) o).deviceTypes);
	}

	@Override
	public int hashCode() {
		return deviceTypes.hashCode();
	}
}
