// Stand-in for the appliance library's WebRequester: reads the web server settings of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class WebRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public WebRequester() {
	}

	public WebRequester(Host host) {
		super(host);
	}
}
