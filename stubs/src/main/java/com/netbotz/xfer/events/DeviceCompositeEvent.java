// Stand-in for the transfer library's DeviceCompositeEvent: a batch of device events, stamped when made.
package com.netbotz.xfer.events;

import com.netbotz.model.devices.DeviceEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DeviceCompositeEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<DeviceEvent> events = new ArrayList<DeviceEvent>();
	private final long timestamp = System.currentTimeMillis();

	public DeviceCompositeEvent() {
	}

	public void add(DeviceEvent event) {
		events.add(event);
	}

	/** The events in the order they were added. */
	public Collection<DeviceEvent> getEvents() {
		return Collections.unmodifiableList(events);
	}

	/** When the batch was made, in epoch milliseconds. */
	public long getTimestamp() {
		return timestamp;
	}
}
