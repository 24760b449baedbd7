// Stand-in for the appliance library's DNSWriteRequester: writes DNS settings to an appliance.
package com.netbotz.request;

import com.netbotz.parser.variable.NbDNSSettings;
import com.obmenix.isxc.util.Host;

public class DNSWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	public DNSWriteRequester() {
	}

	public DNSWriteRequester(Host host, NbDNSSettings settings) {
		super(host);
		queue(settings);
	}
}
