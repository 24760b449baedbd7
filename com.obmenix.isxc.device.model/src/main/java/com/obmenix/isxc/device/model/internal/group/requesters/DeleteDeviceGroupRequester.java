package com.obmenix.isxc.device.model.internal.group.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

/**
 * This class is used to delete an existing device group by calling the appliance
 * with the <code>devicegroup/delete</code> action.
 * 
 */
public class DeleteDeviceGroupRequester extends AbstractXmlServerRequester {

	private final DeviceGroup group;

	/**
	 * Constructor.
	 * 
	 * @param host
	 * @param group
	 */
	public DeleteDeviceGroupRequester(Host host, DeviceGroup group) {
		super(host, "/nbc/compress/devicegroup/delete", false);
		this.group = group;
	}

	protected HttpHints decorateHttpHints(HttpHints hints)
			throws IOException {

		HttpHints httpHints = super.decorateHttpHints(hints);
		httpHints.addParameter("deviceGroupId", this.group.getId());
		
		return httpHints;
	}
}
