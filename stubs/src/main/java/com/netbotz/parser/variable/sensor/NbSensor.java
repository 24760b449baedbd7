// Stand-in for the appliance library's NbSensor: a sensor variable of an appliance, with its enclosure and location data.
package com.netbotz.parser.variable.sensor;

import com.netbotz.parser.datatype.LocationDataType;
import com.netbotz.parser.variable.NbLocatable;
import com.netbotz.parser.variable.Variable;

public class NbSensor extends Variable implements NbLocatable {
	private static final long serialVersionUID = 1L;

	private String enclosureId;
	private LocationDataType locationData;

	public NbSensor() {
	}

	/** Id of the enclosure (NbEnclosure) the sensor belongs to. */
	public String getEnclosureId() {
		return enclosureId;
	}

	public void setEnclosureId(String enclosureId) {
		this.enclosureId = enclosureId;
	}

	/** Whether this sensor carries location data. */
	public boolean isLocationData() {
		return locationData != null;
	}

	@Override
	public LocationDataType getLocationData() {
		return locationData;
	}

	public void setLocationData(LocationDataType locationData) {
		this.locationData = locationData;
	}
}
