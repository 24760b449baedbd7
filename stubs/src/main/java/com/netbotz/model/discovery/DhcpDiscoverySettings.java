// Stand-in for the model library's DhcpDiscoverySettings: the server's settings for finding devices through DHCP.
package com.netbotz.model.discovery;

import java.io.Serializable;

public class DhcpDiscoverySettings implements Serializable {

	private static final long serialVersionUID = 1L;

	public DhcpDiscoverySettings() {
	}
}
