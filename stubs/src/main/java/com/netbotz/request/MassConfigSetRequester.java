// Stand-in for the appliance library's MassConfigSetRequester: the read side of the configuration of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public abstract class MassConfigSetRequester extends VariableSetRequester {

	private static final long serialVersionUID = 1L;

	private String requestGroup;
	private boolean success;

	protected MassConfigSetRequester() {
	}

	protected MassConfigSetRequester(Host host) {
		super(host);
	}

	/** The settings group read, e.g. "nbc.config.dns". */
	public String getRequestGroup() {
		return requestGroup;
	}

	public void setRequestGroup(String requestGroup) {
		this.requestGroup = requestGroup;
	}

	/** Whether the appliance answered the read (set by the server). */
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
