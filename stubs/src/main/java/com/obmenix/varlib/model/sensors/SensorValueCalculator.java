// Stand-in for the sensor library's SensorValueCalculator: the server's units tables that sensor values are computed with.
package com.obmenix.varlib.model.sensors;

import java.io.Serializable;
import java.math.BigDecimal;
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

	/**
	 * The value, given in unit {@code from} of the table {@code unitsUid}, in its unit {@code to}; unchanged when
	 * the table or either unit is unknown.
	 */
	public BigDecimal convert(String unitsUid, BigDecimal value, int from, int to) {
		Units table = units.get(unitsUid);
		return getSymbol(unitsUid, from) == null || getSymbol(unitsUid, to) == null ? value : table.convert(value, from, to);
	}

	/** The symbol of unit {@code index} of the table {@code unitsUid}, or null when either is unknown. */
	public String getSymbol(String unitsUid, int index) {
		Units table = unitsUid == null ? null : units.get(unitsUid);
		return table == null ? null : table.getSymbol(index);
	}
}
