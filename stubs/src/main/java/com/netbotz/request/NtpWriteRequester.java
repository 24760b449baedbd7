// Stand-in for the appliance library's NtpWriteRequester: writes the time-server settings of an appliance, and its clock when NTP is off.
package com.netbotz.request;

import com.netbotz.parser.variable.NbClock;
import com.netbotz.parser.variable.NbNTPSettings;
import com.obmenix.isxc.util.Host;

public class NtpWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	private NbClock clock;

	public NtpWriteRequester() {
	}

	public NtpWriteRequester(Host host, NbNTPSettings settings) {
		super(host);
		queue(settings);
	}

	/** @param clock the date and time to set the appliance's clock to */
	public NtpWriteRequester(Host host, NbNTPSettings settings, NbClock clock) {
		this(host, settings);
		this.clock = clock;
	}

	/** The clock value to set, null when only the NTP settings are written. */
	public NbClock getClock() {
		return clock;
	}

	public void setClock(NbClock clock) {
		this.clock = clock;
	}
}
