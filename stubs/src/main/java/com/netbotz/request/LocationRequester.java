// Stand-in for the appliance library's LocationRequester: reads the location data of the enclosures of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class LocationRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public LocationRequester() {
	}

	public LocationRequester(Host host) {
		super(host);
	}
}
