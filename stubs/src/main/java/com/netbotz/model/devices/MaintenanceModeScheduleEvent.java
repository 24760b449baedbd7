// Stand-in for the model library's MaintenanceModeScheduleEvent: a maintenance-mode schedule was created, changed or deleted.
package com.netbotz.model.devices;

import com.netbotz.model.common.SchedulerEntry;
import com.netbotz.model.common.SchedulerEvent;

public class MaintenanceModeScheduleEvent extends SchedulerEvent {

	private static final long serialVersionUID = 1L;

	private final SchedulerEvent.Type type;
	private final MaintModeScheduleEntry entry;

	public MaintenanceModeScheduleEvent(SchedulerEvent.Type type, MaintModeScheduleEntry entry) {
		this.type = type;
		this.entry = entry;
	}

	public SchedulerEntry getEntry() {
		return entry;
	}

	public SchedulerEvent.Type getType() {
		return type;
	}
}
