// Stand-in for the appliance library's SerialPortRequester: reads the serial ports and their handlers of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class SerialPortRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	public SerialPortRequester() {
	}

	public SerialPortRequester(Host host) {
		super(host);
	}
}
