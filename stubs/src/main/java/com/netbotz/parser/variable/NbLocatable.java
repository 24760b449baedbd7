// Stand-in for the appliance library's NbLocatable: a variable (enclosure or sensor) that carries location data.
package com.netbotz.parser.variable;

import com.netbotz.parser.datatype.LocationDataType;

public interface NbLocatable {
	LocationDataType getLocationData();
}
