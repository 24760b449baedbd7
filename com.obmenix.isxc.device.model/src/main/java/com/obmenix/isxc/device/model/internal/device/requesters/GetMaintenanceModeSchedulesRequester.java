/*
 * Fetches the maintenance mode schedule entries the server returns and stores them for
 * getSchedules, which returns null until the result has been read.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

public class GetMaintenanceModeSchedulesRequester extends AbstractXmlServerRequester {
	
	
	private Collection<MaintModeScheduleEntry> schedules;

	public GetMaintenanceModeSchedulesRequester(Host hostModel) {
		super(hostModel, "/nbc/compress/maintenance/getSchedules");
	}
	
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {

		// The unchecked cast is confined to this local variable, so the warning suppression does
		// not cover the rest of the method.
		@SuppressWarnings("unchecked")
		Collection<MaintModeScheduleEntry> eventsFetched = (Collection<MaintModeScheduleEntry>) input.readObject();
		this.schedules = eventsFetched;
	}
	
	public Collection < MaintModeScheduleEntry > getSchedules() {
		return schedules;
	}
}
