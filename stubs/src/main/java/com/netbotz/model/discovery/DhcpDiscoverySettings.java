// Stand-in for the model library's DhcpDiscoverySettings: the server's settings for finding devices through DHCP.
package com.netbotz.model.discovery;

import java.io.Serializable;

public class DhcpDiscoverySettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean enabled;

	public DhcpDiscoverySettings() {
	}

	/** True when the server adds appliances that announce themselves through DHCP. */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
