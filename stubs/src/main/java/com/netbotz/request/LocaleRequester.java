// Stand-in for the appliance library's LocaleRequester: reads the regional (locale) settings of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class LocaleRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public LocaleRequester() {
	}

	public LocaleRequester(Host host) {
		super(host);
	}
}
