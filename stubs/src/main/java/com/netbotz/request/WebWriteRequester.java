// Stand-in for the appliance library's WebWriteRequester: writes web server settings to an appliance.
package com.netbotz.request;

import com.netbotz.parser.variable.NbWebServerSettings;
import com.obmenix.isxc.util.Host;

public class WebWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	public WebWriteRequester() {
	}

	public WebWriteRequester(Host host) {
		super(host);
	}

	/** The settings to write, in place of any set before. */
	public void setNbWebServerSettings(NbWebServerSettings settings) {
		replace(settings);
	}
}
