// Stand-in for the appliance library's NbSensor: a sensor variable of an appliance, with its enclosure and location data.
package com.netbotz.parser.variable.sensor;

import com.netbotz.parser.variable.LocatableVariable;

public class NbSensor extends LocatableVariable {
	private static final long serialVersionUID = 1L;

	private String enclosureId;

	public NbSensor() {
	}

	/** Id of the enclosure (NbEnclosure) the sensor belongs to. */
	public String getEnclosureId() {
		return enclosureId;
	}

	public void setEnclosureId(String enclosureId) {
		this.enclosureId = enclosureId;
	}
}
