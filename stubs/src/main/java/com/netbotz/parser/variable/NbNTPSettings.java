// Stand-in for the appliance library's NbNTPSettings: NTP (time server) settings variable of an appliance.
package com.netbotz.parser.variable;

public class NbNTPSettings extends Variable {
	private static final long serialVersionUID = 1L;

	private boolean enabled;
	private String ntp1 = "";
	private String ntp2 = "";
	private String ntp3 = "";

	public NbNTPSettings() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getNtp1() {
		return ntp1;
	}

	public void setNtp1(String ntp1) {
		this.ntp1 = ntp1;
	}

	public String getNtp2() {
		return ntp2;
	}

	public void setNtp2(String ntp2) {
		this.ntp2 = ntp2;
	}

	public String getNtp3() {
		return ntp3;
	}

	public void setNtp3(String ntp3) {
		this.ntp3 = ntp3;
	}
}
