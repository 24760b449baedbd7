// Stand-in for the appliance library's BotzRestoreWriteRequester: restores the configuration of an appliance from its backup on the server.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class BotzRestoreWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	private String password;

	public BotzRestoreWriteRequester() {
	}

	public BotzRestoreWriteRequester(Host host) {
		super(host);
	}

	/** The password protecting the backup. */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
