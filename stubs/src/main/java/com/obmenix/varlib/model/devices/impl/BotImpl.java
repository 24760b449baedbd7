// Stand-in for the variable library's BotImpl: a monitoring appliance.
package com.obmenix.varlib.model.devices.impl;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Bot;

import java.util.Objects;

public class BotImpl extends DeviceImpl implements Bot {

	private static final long serialVersionUID = 1L;

	private Host host;
	private boolean server;

	public BotImpl() {
	}

	/**
	 * The address and port last set, with this bot's id as the bot id. The same instance is
	 * returned until the host or the id changes.
	 */
	@Override
	public synchronized Host getHost() {
		if (host == null || !Objects.equals(host.getBotId(), getId())) {
			host = new Host(host == null ? null : host.getAddress(), host == null ? 0 : host.getPort(), getId());
		}
		return host;
	}

	/** Sets the address and port; the bot id of the given host is replaced by this bot's id. */
	public synchronized void setHost(Host host) {
		this.host = host;
	}

	@Override
	public boolean isServer() {
		return server;
	}

	public void setServer(boolean server) {
		this.server = server;
	}
}
