/*
 * Builds an inventory query from device group IDs and device IDs, sends them as repeated
 * nbDeviceGroupID and nbDeviceID parameters, and keeps the devices the server returns. Both ID
 * lists stay null until something is added, so a query with no IDs sends neither parameter.
 * getDevices returns null until a result has been read.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;

public class DevicesRequester extends AbstractXmlServerRequester {
	
	private Collection < String > deviceGroupIds;
	private Collection < String > deviceIds;
	private Collection<Device> devicesFetched;

	public DevicesRequester(Host host) {
		super(host, "/nbc/compress/inventory/devices");
	}

	/**
	 * Duplicates are not filtered here, so adding the same group twice sends its ID twice.
	 */
	public void addDeviceGroup(DeviceGroup deviceGroup) {
		if (deviceGroupIds == null) {
			deviceGroupIds = new ArrayList < String>();
		}
		deviceGroupIds.add(deviceGroup.getId());
	}
	
	public void addDeviceGroups(Collection < DeviceGroup > deviceGroups) {
		for (DeviceGroup group : deviceGroups) {
			addDeviceGroup(group);
		}
	}
	
	public void addDevice(Device device) {
		if (deviceIds == null) {
			deviceIds = new ArrayList < String >();
		}
		deviceIds.add(device.getId());
	}
	
	public void addDevices(Collection < Device > devices) {
		for (Device device : devices){
			addDevice(device);
		}
	}
	
	/**
	 * Unlike addDevice, this method ignores a null ID instead of adding it.
	 */
	public void addDeviceId(String id) {
		if (id != null) {
			if (deviceIds == null) {
				deviceIds = new ArrayList < String >();
			}
			deviceIds.add(id);
		}
	}
	
	public Collection<Device> getDevices() {
		return devicesFetched;
	}
	
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		hints = super.decorateHttpHints(hints);
		
		if (deviceGroupIds != null) {
			for (String id : deviceGroupIds) {
				hints.addParameter("nbDeviceGroupID", id);
			}
		}
		if (deviceIds != null) {
			for (String id : deviceIds) {
				hints.addParameter("nbDeviceID", id);
			}
		}

		return hints;
	}

	/**
	 * The response is read as one serialised object and stored as it is; the cast checks only that
	 * it is a Collection, not the type of its elements.
	 */
	@SuppressWarnings("unchecked")
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
		
		devicesFetched = (Collection<Device>) input.readObject();
	}
}
