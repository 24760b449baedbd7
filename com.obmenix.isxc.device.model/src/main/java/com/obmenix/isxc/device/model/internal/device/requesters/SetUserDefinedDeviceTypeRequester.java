/*
 * Assigns user-defined type names to devices by sending a map from ID to type as XML, plus the
 * constructor's device ID as nbDeviceID.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SetUserDefinedDeviceTypeRequester extends AbstractXmlServerRequester {
	
	private static final String DEVICE_TYPE_MAP = "DeviceTypeMap";
	private final static String REQUESTER_PAGE = "/nbc/compress/inventory/setUserDefinedDeviceType";
	private final Map<String,String> deviceTypeMap = new HashMap<String,String>();
	private final String deviceId;
	
	public SetUserDefinedDeviceTypeRequester(Host host, String id, String userDefinedType) {
		super(host, REQUESTER_PAGE, false);
		deviceTypeMap.put(id, userDefinedType);
		this.deviceId = id;
	}
	
	/**
	 * Adding an ID that is already in the map replaces its type; only the constructor's ID is sent
	 * as nbDeviceID, though every map entry goes into the XML.
	 */
	public void addType(String id, String userDefinedType) {
		deviceTypeMap.put(id, userDefinedType);
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException
    {
        hints.addParameter(DEVICE_TYPE_MAP, objectToXml(deviceTypeMap));
        hints.addParameter("nbDeviceID", deviceId);
        return hints;
    }
}
