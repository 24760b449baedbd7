// Stand-in for the appliance library's SMSWriteRequester: writes SMS settings to an appliance.
package com.netbotz.request;

import com.netbotz.parser.variable.NbSMSSettings;
import com.obmenix.isxc.util.Host;

public class SMSWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	public SMSWriteRequester() {
	}

	public SMSWriteRequester(Host host, NbSMSSettings settings) {
		super(host);
		queue(settings);
	}
}
