// Stand-in for the appliance library's SMTPWriteRequester: writes e-mail server settings to an appliance.
package com.netbotz.request;

import com.netbotz.parser.variable.NbSMTPSettings;
import com.obmenix.isxc.util.Host;

public class SMTPWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	public SMTPWriteRequester() {
	}

	public SMTPWriteRequester(Host host) {
		super(host);
	}

	/** The settings to write, in place of any set before. */
	public void setNbSMTPSettings(NbSMTPSettings settings) {
		replace(settings);
	}
}
