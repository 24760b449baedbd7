// Stand-in for the appliance library's RemoteLinkRequester: reads the remote-link (pod sharing) settings of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class RemoteLinkRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public RemoteLinkRequester() {
	}

	public RemoteLinkRequester(Host host) {
		super(host);
	}
}
