package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

/**
 * Asks the server to restart the poll job of a rest camera device.
 */
public class PollRestCameraDeviceRequester extends AbstractXmlServerRequester {
	
	private final String _deviceId;

	/**
	 * Request to poll rest camera.
	 * 
	 * @param host host to contact
	 * @param deviceId String representation of rest device,
	 * target device to poll.
	 */
	public PollRestCameraDeviceRequester(Host host, String deviceId) {
		super(host, "/nbc/compress/restbot/restartPollJob");
		_deviceId = deviceId;
	}

	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints httpHints = super.decorateHttpHints(hints);
		hints.addParameter("deviceId", objectToXml(_deviceId));
		return httpHints;
	}
}
