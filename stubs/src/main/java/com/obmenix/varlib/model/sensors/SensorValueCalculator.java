// Stand-in for the sensor library's SensorValueCalculator: the server's units table that sensor values are computed with.
package com.obmenix.varlib.model.sensors;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class SensorValueCalculator implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, Units> units = new LinkedHashMap<String, Units>();

	public SensorValueCalculator() {
	}

	/** A calculator over the given units, keyed by their uid. */
	public SensorValueCalculator(Collection<Units> units) {
		for (Units u : units) {
			this.units.put(u.getUid(), u);
		}
	}

	/** All known units by uid. */
	public Map<String, Units> getUnitsMasterList() {
		return units;
	}
}
