// Stand-in for the appliance library's DNSRequester: reads the DNS settings of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class DNSRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public DNSRequester() {
	}

	public DNSRequester(Host host) {
		super(host);
	}
}
