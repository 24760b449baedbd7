// Stand-in for the appliance library's NbDNSSettingsStatus: DNS values an appliance is actually using (e.g. obtained by DHCP).
package com.netbotz.parser.variable;

public class NbDNSSettingsStatus extends Variable {
	private static final long serialVersionUID = 1L;

	private String domain = "";
	private String dns1 = "";

	public NbDNSSettingsStatus() {
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDns1() {
		return dns1;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}
}
