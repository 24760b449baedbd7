// Stand-in for the appliance library's NbAlertProfile: alert profile variable of an appliance's user accounts.
package com.netbotz.parser.variable;

public class NbAlertProfile extends Variable {
	private static final long serialVersionUID = 1L;

	private boolean defaultProfile;

	public NbAlertProfile() {
	}

	public boolean isDefault() {
		return defaultProfile;
	}

	public void setDefault(boolean defaultProfile) {
		this.defaultProfile = defaultProfile;
	}
}
