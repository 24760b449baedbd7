// Stand-in for the model library's MaintModeScheduleEntry: a scheduled entrance into or exit from maintenance mode.
package com.netbotz.model.devices;

import com.netbotz.model.common.SchedulerEntry;
import com.obmenix.botzware.interfaces.nbVarVarID;

import java.util.ArrayList;
import java.util.Collection;

public class MaintModeScheduleEntry extends SchedulerEntry {

	private static final long serialVersionUID = 1L;

	private Collection<nbVarVarID> deviceIds = new ArrayList<nbVarVarID>();
	private boolean mmState;
	private Long nextFireTime;
	private String notes;

	public MaintModeScheduleEntry() {
	}

	/** The devices the entry applies to: the entry's own list, changed in place by callers. */
	public Collection<nbVarVarID> getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(Collection<nbVarVarID> deviceIds) {
		this.deviceIds = new ArrayList<nbVarVarID>(deviceIds);
	}

	/** True: the entry puts the devices into maintenance mode; false: takes them out. */
	public boolean getMMState() {
		return mmState;
	}

	public void setMMState(boolean mmState) {
		this.mmState = mmState;
	}

	/** When the entry fires, in epoch milliseconds. */
	public Long getNextFireTime() {
		return nextFireTime;
	}

	public void setNextFireTime(Long nextFireTime) {
		this.nextFireTime = nextFireTime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
