// Stand-in for the appliance library's LocaleWriteRequester: writes regional (locale) settings to an appliance.
package com.netbotz.request;

import com.netbotz.parser.variable.NbLocaleSettings;
import com.obmenix.isxc.util.Host;

public class LocaleWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	public LocaleWriteRequester() {
	}

	public LocaleWriteRequester(Host host, NbLocaleSettings settings) {
		super(host);
		queue(settings);
	}
}
