// Stand-in for the appliance library's LocationWriteRequester: writes the location data of enclosures of an appliance.
package com.netbotz.request;

import com.netbotz.parser.variable.NbLocatable;
import com.netbotz.parser.variable.Variable;
import com.obmenix.isxc.util.Host;

public class LocationWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	public LocationWriteRequester() {
	}

	public LocationWriteRequester(Host host) {
		super(host);
	}

	/** Queues a located variable (an enclosure) whose location data is to be written. */
	public void add(NbLocatable locatable) {
		queue((Variable) locatable);
	}
}
