/*
 * Turns maintenance mode on or off for a set of devices by sending the device IDs, the on flag and
 * a comment to the server. Each value is serialised with objectToXml into its own parameter:
 * devices, on and comment.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public final class SetMaintenanceModeRequester extends AbstractXmlServerRequester {

	private final static String REQUEST_URL = "/nbc/compress/maintenance/set";

	private static final String DEVICES_PARAMETER = "devices";

	private static final String ON_PARAMETER = "on";

	private static final String COMMENT_PARAMETER = "comment";
	
	private final String[] deviceIdentifiers;

	private final boolean on;

	private final String comment;

	/**
	 * The varargs come last so that any number of device IDs can follow the flag and the comment;
	 * the array is stored, and getDeviceIdentifiers returns that same reference.
	 */
	public SetMaintenanceModeRequester(Host host, boolean on, String comment, String... deviceIdentifiers)
	{
		super(host, REQUEST_URL);
		this.deviceIdentifiers = deviceIdentifiers;
		this.on = on;
		this.comment = comment;
	}
	
	public String[] getDeviceIdentifiers()
	{
		return deviceIdentifiers;
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException
	{
		HttpHints httpHints = super.decorateHttpHints(hints);
		
		hints.addParameter(DEVICES_PARAMETER, objectToXml(deviceIdentifiers));
		hints.addParameter(ON_PARAMETER, objectToXml(on));
		hints.addParameter(COMMENT_PARAMETER, objectToXml(comment));
		
		return httpHints;
	}

}
