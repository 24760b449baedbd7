package com.obmenix.isxc.device.model.internal.group.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

/**
 * This class is used to retrieve a list of configured device groups by calling the appliance
 * with the <code>devicegroup/get</code> action.
 * 
 */
public class GetDeviceGroupRequester extends AbstractXmlServerRequester {

	private Collection<DeviceGroup> groups;

	/**
	 * Constructor.
	 * 
	 * @param host
	 */
	public GetDeviceGroupRequester(Host host) {
		super(host, "/nbc/compress/devicegroup/get");
	}

	public Collection<DeviceGroup> getGroups() {
		return groups;
	}

	@Override
	protected void handleXmlResult(ObjectInputStream input)
			throws ClassNotFoundException, IOException {
		this.groups = (Collection<DeviceGroup>) input.readObject();
	}
	
}
