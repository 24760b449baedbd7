// Stand-in for the transfer library's DeviceGroupEvent: a device group added (0), updated (1) or deleted (2).
package com.netbotz.xfer.events;

import com.obmenix.varlib.model.devices.DeviceGroup;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DeviceGroupEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final DeviceGroup deviceGroup;
	private final int type;
	private final Set<String> added;
	private final Set<String> removed;

	public DeviceGroupEvent(DeviceGroup deviceGroup, int type) {
		this(deviceGroup, type, null, null);
	}

	/** For an update: the ids of the devices that joined and that left the group (null: none). */
	public DeviceGroupEvent(DeviceGroup deviceGroup, int type, Collection<String> added, Collection<String> removed) {
		this.id = deviceGroup.getId();
		this.deviceGroup = deviceGroup;
		this.type = type;
		this.added = added == null ? new HashSet<String>() : new HashSet<String>(added);
		this.removed = removed == null ? new HashSet<String>() : new HashSet<String>(removed);
	}

	public String getId() {
		return id;
	}

	public DeviceGroup getDeviceGroup() {
		return deviceGroup;
	}

	public int getType() {
		return type;
	}

	public Set<String> getDevicesAddedToGroup() {
		return Collections.unmodifiableSet(added);
	}

	public Set<String> getDevicesRemovedFromGroup() {
		return Collections.unmodifiableSet(removed);
	}
}
