// Stand-in for the appliance library's NbWebServerSettings: web server ports variable of an appliance.
package com.netbotz.parser.variable;

public class NbWebServerSettings extends Variable {
	private static final long serialVersionUID = 1L;

	private int httpPort;
	private int httpsPort;

	public NbWebServerSettings() {
	}

	public int getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}
}
