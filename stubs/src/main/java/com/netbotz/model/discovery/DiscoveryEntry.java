// Stand-in for the model library's DiscoveryEntry: a scheduled search of the network for devices of one type.
package com.netbotz.model.discovery;

import com.netbotz.model.common.SchedulerEntry;

public class DiscoveryEntry extends SchedulerEntry {

	private static final long serialVersionUID = 1L;

	private String type;
	private String[] requestFields = new String[0];

	public DiscoveryEntry() {
	}

	/** The kind of discovery (sent as the discovery_type parameter). */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** Names of this entry's bean properties that are sent with a create request. */
	public String[] getRequestFields() {
		return requestFields.clone();
	}

	public void setRequestFields(String[] requestFields) {
		this.requestFields = requestFields == null ? new String[0] : requestFields.clone();
	}
}
