// Stand-in for the appliance library's SMSRequester: reads the SMS and modem settings of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class SMSRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public SMSRequester() {
	}

	public SMSRequester(Host host) {
		super(host);
	}
}
