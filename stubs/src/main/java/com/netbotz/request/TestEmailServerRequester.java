// Stand-in for the appliance library's TestEmailServerRequester: has an appliance send a test e-mail.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class TestEmailServerRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	private String target;
	private boolean emailSuccess;

	public TestEmailServerRequester() {
	}

	/** @param target the address the test e-mail goes to */
	public TestEmailServerRequester(Host host, String target) {
		super(host);
		this.target = target;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	/** Whether the appliance sent the e-mail (set by the server). */
	public boolean isEmailSuccess() {
		return emailSuccess;
	}

	public void setEmailSuccess(boolean emailSuccess) {
		this.emailSuccess = emailSuccess;
	}
}
