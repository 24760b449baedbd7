// Stand-in for the variable library's StaticDevicePredicate: the explicit list of device ids a group holds.
package com.obmenix.varlib.model.devices;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class StaticDevicePredicate<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private Set<String> deviceIds = new LinkedHashSet<String>();

	public StaticDevicePredicate() {
	}

	public void add(String deviceId) {
		if (deviceId != null) {
			deviceIds.add(deviceId);
		}
	}

	/** The device ids, in the order they were added. */
	public Set<String> getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(Set<String> deviceIds) {
		this.deviceIds = deviceIds == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(deviceIds);
	}

	/** Equal when the device ids are. */
	@Override
	public boolean equals(Object o) {
		return o instanceof StaticDevicePredicate && deviceIds.equals(((StaticDevicePredicate<?>) o).deviceIds);
	}

	@Override
	public int hashCode() {
		return deviceIds.hashCode();
	}
}
