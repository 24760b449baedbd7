// Stand-in for the appliance library's UserRequester: reads the users and their security settings of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class UserRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public UserRequester() {
	}

	public UserRequester(Host host) {
		super(host);
	}
}
