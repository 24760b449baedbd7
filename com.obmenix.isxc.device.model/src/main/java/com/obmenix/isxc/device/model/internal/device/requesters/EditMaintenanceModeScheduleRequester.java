/*
 * Sends an existing maintenance mode schedule entry to the server's schedule edit endpoint,
 * serialised to XML as the entry parameter.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public class EditMaintenanceModeScheduleRequester extends AbstractXmlServerRequester {
	
	/**
	 * The entry is held by reference, so any change made to it before the request is sent is part
	 * of what gets sent.
	 */
	private final MaintModeScheduleEntry schedule;

	public EditMaintenanceModeScheduleRequester(Host host, MaintModeScheduleEntry schedule) {
		super(host, "/nbc/compress/maintenance/edtSchedule");
		this.schedule = schedule;
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints httpHints = super.decorateHttpHints(hints);
		httpHints.addParameter("entry", objectToXml(schedule));
		return httpHints;
	}
	
}
