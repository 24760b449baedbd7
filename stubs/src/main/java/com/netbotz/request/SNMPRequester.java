// Stand-in for the appliance library's SNMPRequester: reads the SNMP settings of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class SNMPRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public SNMPRequester() {
	}

	public SNMPRequester(Host host) {
		super(host);
	}
}
