// Stand-in for the appliance library's NtpRequester: reads the clock and time-server settings of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class NtpRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public NtpRequester() {
	}

	public NtpRequester(Host host) {
		super(host);
	}
}
