// Stand-in for the model library's SchedulerEntry: a job kept by the server's scheduler, known by its id.
package com.netbotz.model.common;

import java.io.Serializable;

public class SchedulerEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public SchedulerEntry() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
