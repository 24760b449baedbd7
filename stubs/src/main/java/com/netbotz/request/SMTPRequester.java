// Stand-in for the appliance library's SMTPRequester: reads the e-mail server settings of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class SMTPRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public SMTPRequester() {
	}

	public SMTPRequester(Host host) {
		super(host);
	}
}
