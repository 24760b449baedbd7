package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.login.ServerConnectionData;
import com.netbotz.net.url.HttpHints;
import com.netbotz.net.url.HttpResult;
import com.netbotz.request.AbstractServerRequester;

import java.io.IOException;
import java.util.Collection;

/**
 * This class sets scan now for the devices added.
 */
public class ScanNowRequester extends AbstractServerRequester {

	private final Collection < String> _devices;
	
	/**
	 * Sets scan for the devices 
	 * @param devices : Collection of Device Ids to set Scan Now
	 */
	public ScanNowRequester(Collection < String > devices) {
		super(ServerConnectionData.getInstance().getHost(), "/nbc/compress/devicescan/setScanNow");
		this._devices = devices;
	}

	protected void handleHttpResult(HttpResult result) throws IOException {
		// No result to process
	}
	
	
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints newHints = super.decorateHttpHints(hints);
		for (String id : _devices) {
			newHints.addParameter("nbDeviceID", id);
		}
		return newHints;
	}
}
