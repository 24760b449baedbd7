package com.obmenix.isxc.login;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.usergroup.IUser;

/**
 * The connection made at log-in: the server's host and the logged-in user.
 */
public final class ServerConnectionData {

	private static final ServerConnectionData INSTANCE = new ServerConnectionData();

	private volatile Host host;
	private volatile IUser user;

	private ServerConnectionData() {
	}

	public static ServerConnectionData getInstance() {
		return INSTANCE;
	}

	/** The server's host; null before log-in. */
	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	/** The logged-in user; null before log-in. */
	public IUser getUser() {
		return user;
	}

	public void setUser(IUser user) {
		this.user = user;
	}
}
