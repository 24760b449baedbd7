package com.obmenix.isxc.device.model.internal.group.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

/**
 * This class is used to create a device group by calling the appliance
 * with the <code>devicegroup/create</code> action.
 * 
 */
public class CreateDeviceGroupRequester extends AbstractXmlServerRequester {

	private final static String DEVICE_GROUP_KEY = "deviceGroup";

	private final DeviceGroup group;

	/**
	 * Constructor.
	 * 
	 * @param host
	 * @param group
	 */
	public CreateDeviceGroupRequester(Host host, DeviceGroup group) {
		super(host, "/nbc/compress/devicegroup/create", true);
		this.group = group;
	}

	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {

		HttpHints httpHints = super.decorateHttpHints(hints);
		httpHints.addParameter(DEVICE_GROUP_KEY, objectToXml(group));

		return httpHints;
	}
}
