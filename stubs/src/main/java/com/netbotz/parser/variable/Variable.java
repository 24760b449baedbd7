// Stand-in for the appliance library's Variable: base of an appliance's configuration variables.
package com.netbotz.parser.variable;

import java.io.Serializable;

public abstract class Variable implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String displayLabel;

	protected Variable() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}

	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}
}
