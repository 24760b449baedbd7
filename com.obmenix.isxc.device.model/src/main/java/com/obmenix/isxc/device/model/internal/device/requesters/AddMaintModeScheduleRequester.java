package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.botzware.interfaces.nbVarVarID;
import com.obmenix.isxc.util.Host;
import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.util.Collection;

public class AddMaintModeScheduleRequester extends AbstractXmlServerRequester {

	private final static String REQUEST_URL = "/nbc/compress/maintenance/addSchedule";
	
	private static final String ENTRY_PARAMETER = "entry";
	
	private final MaintModeScheduleEntry schedule = new MaintModeScheduleEntry();

	/**
	 * 
	 * @param host  host to connect to.
	 * 
	 * @param deviceIds a collection of SensorID values of devices 
	 * that should be put in / out of maintenance mode when the event is fired
	 * 
	 * @param enterMaintMode if true, event will put device in maint mode, otherwise out of maint mode
	 * 
	 * @param nextFireTime the target time for this event, in ms, that should be in the future.
	 * 
	 * @param notes comment for the schedule event, e.g. "Did you remember to remove your laptop from graph?"
	 */
	public AddMaintModeScheduleRequester(Host host, 
			Collection<nbVarVarID> deviceIds, 
			boolean enterMaintMode, 
			Long nextFireTime, 
			String notes) {
		super(host, REQUEST_URL);
		this.schedule.getDeviceIds().addAll(deviceIds);
		this.schedule.setMMState(enterMaintMode);
		this.schedule.setNextFireTime(nextFireTime);
		this.schedule.setNotes(notes);
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		HttpHints httpHints = super.decorateHttpHints(hints);
		hints.addParameter(ENTRY_PARAMETER, objectToXml(schedule));
		return httpHints;
	}
}
