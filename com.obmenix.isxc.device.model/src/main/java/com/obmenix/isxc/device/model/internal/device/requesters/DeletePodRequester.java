/*
 * Groups pod IDs by the device ID of their bot and sends them to the inventory deletepod endpoint.
 * Each pod goes out as its own nbDeviceID parameter, and the whole bot-to-pods map also goes out
 * as XML, along with a batch size.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeletePodRequester extends AbstractXmlServerRequester {
	private final Map<String,Set<String>> devices = new HashMap<String,Set<String>>(); 	
	private int batchSize = 0;

	public DeletePodRequester(Host host) {
		super(host, "/nbc/compress/inventory/deletepod", false);
	}
	
	/**
	 * The pod set for a bot is created the first time that bot is seen; because it is a set,
	 * repeating the same bot and pod pair adds nothing.
	 */
	public void deletePod(String botDeviceId, String podDeviceId) {
		Set<String> podIds = devices.get(botDeviceId);
		if (podIds == null) {
			podIds = new HashSet<String>();
			devices.put(botDeviceId, podIds);
		}
		podIds.add(podDeviceId);
	}

	/**
	 * A negative value is ignored and the previous size is kept, so the size starts at zero and
	 * never goes below it.
	 */
	public void setBatchSize(int batchSize) {
		if (batchSize >= 0)
			this.batchSize = batchSize;
	}
	
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {		
		HttpHints httpHints = super.decorateHttpHints(hints);
		
		for (String deviceId : devices.keySet()) {
			Set < String > podIds = devices.get(deviceId);
			for (String id : podIds) {
				httpHints.addParameter("nbDeviceID", id);
			}
		}

		httpHints.addParameter("pods", objectToXml(devices));
		httpHints.addParameter("batchsize", batchSize);
		
		return httpHints;
	}
}
