// Stand-in for the appliance library's BotzBackupWriteRequester: backs up the configuration of an appliance on the server.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class BotzBackupWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	private String password;

	public BotzBackupWriteRequester() {
	}

	public BotzBackupWriteRequester(Host host) {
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
