// Stand-in for the appliance library's NbDNSSettings: DNS settings variable of an appliance.
package com.netbotz.parser.variable;

public class NbDNSSettings extends Variable {
	private static final long serialVersionUID = 1L;

	private String domain = "";
	private String dns1 = "";
	private String dns2 = "";
	private String dns3 = "";

	public NbDNSSettings() {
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

	public String getDns2() {
		return dns2;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}

	public String getDns3() {
		return dns3;
	}

	public void setDns3(String dns3) {
		this.dns3 = dns3;
	}
}
