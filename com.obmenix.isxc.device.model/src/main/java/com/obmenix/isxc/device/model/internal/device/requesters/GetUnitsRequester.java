/*
 * Fetches the collection of units from the server and indexes each unit by its UID in a map that
 * getUnits exposes.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.sensors.Units;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class GetUnitsRequester extends AbstractXmlServerRequester {
	
	/**
	 * The map is created empty in the constructor, so getUnits returns an empty map, not null,
	 * before the result is read.
	 */
	private final Map < String, Units> unitMap;

	public GetUnitsRequester(Host host) {
		super(host, "/nbc/compress/sensor/units");
		unitMap = new HashMap < String, Units >();
	}

	public Map < String, Units > getUnits() {
		return unitMap;
	}

	@SuppressWarnings("unchecked")
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
		
		Collection < Units > units = (Collection<Units>)input.readObject();
		
		// A later unit with the same UID replaces the earlier one in the map.
		for (Units u : units) {
			unitMap.put(u.getUid(), u);
		}
	}
}
