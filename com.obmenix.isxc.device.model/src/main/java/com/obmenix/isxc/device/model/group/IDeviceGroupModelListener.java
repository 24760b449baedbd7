package com.obmenix.isxc.device.model.group;

import com.obmenix.varlib.model.devices.DeviceGroup;

import java.util.Collection;

/**
 * Receives device group changes from IDeviceGroupService. Register it with
 * addDeviceGroupModelListener and detach it with removeDeviceGroupModelListener.
 */
public interface IDeviceGroupModelListener
{
	/**
	 * A new device group has been added to the system
	 * 
	 * @param group
	 */
	public void deviceGroupAdded(DeviceGroup group);

	/**
	 * A device group has been removed from the system (or canceled if not
	 * created yet in the system)
	 * 
	 * @param group
	 */
	public void deviceGroupRemoved(DeviceGroup group);

	/**
	 * A device group's membership and/or name has been updated. A listener doesn't need to worry
	 * about which of these has been updated, it can check your devices in the group, compare it
	 * to what's in your UI, and change your UI accordingly.
	 */
	public void deviceGroupUpdated(DeviceGroup group,
			Collection<String> addedDeviceIds, Collection<String> removedDeviceIds);

}
