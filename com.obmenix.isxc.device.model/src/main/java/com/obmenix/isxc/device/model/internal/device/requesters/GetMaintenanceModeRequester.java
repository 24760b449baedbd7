/*
 * Asks the server for the maintenance mode state of a set of devices and keeps the map from device
 * ID to state that comes back. The IDs passed to the constructor are sent together as one
 * XML-serialised devices parameter. The map stays null until the result is read.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;

public final class GetMaintenanceModeRequester extends AbstractXmlServerRequester {
	
	private final static String REQUEST_URL = "/nbc/compress/maintenance/get";
	
	private static final String DEVICES_PARAMETER = "devices";
	
	private final String[] deviceIdentifiers;
	
	private Map<String, Boolean> maintenanceModeMap;

	/**
	 * The varargs array is stored as given, so a call with no IDs sends an empty array.
	 */
	public GetMaintenanceModeRequester(Host host, String... deviceIdentifiers) {
		super(host, REQUEST_URL);
		this.deviceIdentifiers = deviceIdentifiers;
		
	}
	
	public Map<String, Boolean> getMaintenanceModeMap()
	{
		return maintenanceModeMap;
	}
	
	@SuppressWarnings("unchecked")
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
		maintenanceModeMap = (Map<String, Boolean>)input.readObject();
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints httpHints = super.decorateHttpHints(hints);
		hints.addParameter(DEVICES_PARAMETER, objectToXml(deviceIdentifiers));
		return httpHints;
	}

}
