/*
 * Asks the server to remove a single maintenance mode schedule, sending its ID as the id
 * parameter.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public class DeleteMaintenanceModeScheduleRequester extends AbstractXmlServerRequester {
	
	private final String id;
	
	public DeleteMaintenanceModeScheduleRequester(Host host, String id) {
		super(host, "/nbc/compress/maintenance/delSchedule");
		this.id = id;
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints httpHints = super.decorateHttpHints(hints);
		// The ID is sent in its objectToXml form, not as the plain string.
		httpHints.addParameter("id", objectToXml(id));
		return httpHints;
	}
	
}
