/*
 * Sends a list of device IDs to the device group access endpoint and keeps the map from ID to
 * access flag that comes back. IDs are added one per call and sent as repeated deviceIds
 * parameters. The map is filled only when the server's result is read, so getDeviceAccessMap
 * returns null before that.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Get access privileges for current user, on given list of devices / pods.
 */
public class GetDeviceAccessRequester extends AbstractXmlServerRequester {

	private static final String DEVICE_IDS = "deviceIds";

	private Collection < String > deviceIds;
	
	private Map<String,Boolean> deviceAccessMap;

	public GetDeviceAccessRequester(Host host) {
		super(host, "/nbc/compress/devicegroup/getdeviceaccess");
	}

	/**
	 * Null IDs are skipped, and the list is created on the first non-null ID, so if none is added
	 * no deviceIds parameter is sent.
	 */
	public void addDeviceId(String id) {
		if (id != null) {
			if (deviceIds == null) {
				deviceIds = new ArrayList < String >();
			}
			deviceIds.add(id);
		}
	}
	
	public Map<String,Boolean> getDeviceAccessMap() {
		return deviceAccessMap;
	}
	
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		hints = super.decorateHttpHints(hints);
		
		if (deviceIds != null) {
			for (String id : deviceIds) {
				hints.addParameter(DEVICE_IDS, id);
			}
		}

		return hints;
	}

	@SuppressWarnings("unchecked")
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
		deviceAccessMap = (Map<String, Boolean>) input.readObject();
	}
}
