// Stand-in support class: what the appliance library's enclosure and sensor variables share, their location data.
package com.netbotz.parser.variable;

import com.netbotz.parser.datatype.LocationDataType;

public abstract class LocatableVariable extends Variable implements NbLocatable {
	private static final long serialVersionUID = 1L;

	private LocationDataType locationData;

	/** Whether this variable carries location data. */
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
