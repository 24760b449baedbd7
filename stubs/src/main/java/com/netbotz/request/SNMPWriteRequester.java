// Stand-in for the appliance library's SNMPWriteRequester: writes SNMP settings to an appliance.
package com.netbotz.request;

import com.netbotz.parser.variable.NbSNMPSettings;
import com.obmenix.isxc.util.Host;

public class SNMPWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	public SNMPWriteRequester() {
	}

	public SNMPWriteRequester(Host host, NbSNMPSettings settings) {
		super(host);
		queue(settings);
	}
}
