// Stand-in for the appliance library's location data type: named location values of an enclosure or sensor (e.g. "LOCATION").
package com.netbotz.parser.datatype;

import java.util.LinkedHashMap;

public class LocationDataType extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;

	public LocationDataType() {
	}

	/** The value stored under this key, or null. */
	public String getValue(String key) {
		return get(key);
	}
}
