// Stand-in for the model library's SchedulerEvent: news that a scheduler entry was created, changed or deleted.
package com.netbotz.model.common;

import java.io.Serializable;

public class SchedulerEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Type { CREATE, UPDATE, DELETE }
}
