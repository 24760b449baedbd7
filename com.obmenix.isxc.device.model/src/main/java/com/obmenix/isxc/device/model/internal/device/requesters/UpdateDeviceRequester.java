/*
 * Sends one device to the inventory update endpoint, both as an XML-serialised list under
 * deviceList and as an nbDeviceID parameter for each device in that list.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UpdateDeviceRequester extends AbstractXmlServerRequester {
	
	private final static String REQUESTER_PAGE = "/nbc/compress/inventory/updatedevice";
	private static final String DEVICE_LIST_PARAMETER = "deviceList";
	/**
	 * Holds only the constructor's device, since no method adds to the list after construction.
	 */
	private List <Device > devices = new ArrayList < Device >();

	public UpdateDeviceRequester(Host host, Device device) {
		super(host, REQUESTER_PAGE, false);
		devices.add(device);
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException
    {
        hints.addParameter(DEVICE_LIST_PARAMETER, objectToXml(devices));
        // With a single element in the list, exactly one nbDeviceID parameter is added.
        for (Device device : devices) {
			hints.addParameter("nbDeviceID", device.getId());
		}
        return hints;
    }
}
