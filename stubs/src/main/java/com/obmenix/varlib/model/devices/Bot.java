// Stand-in for the variable library's Bot: a monitoring appliance (the server's virtual appliance included).
package com.obmenix.varlib.model.devices;

import com.obmenix.isxc.util.Host;

public interface Bot extends Device {

	/** The host to address this appliance through; its getBotId() is this bot's getId(). */
	Host getHost();

	/** True for the server's own virtual appliance. */
	boolean isServer();
}
