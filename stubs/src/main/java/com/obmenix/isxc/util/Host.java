// Stand-in for the client library's Host: the address and port a request goes to, and the appliance (bot) id it concerns.
package com.obmenix.isxc.util;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.Objects;

public class Host implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String address;
	private final int port;
	private final String botId;

	/**
	 * @param address host name or IP address
	 * @param port TCP port
	 * @param botId id of the appliance this host stands for, or null for the server itself
	 */
	@ConstructorProperties({ "address", "port", "botId" })
	public Host(String address, int port, String botId) {
		this.address = address;
		this.port = port;
		this.botId = botId;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public String getBotId() {
		return botId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Host)) {
			return false;
		}
		Host h = (Host) o;
		return port == h.port && Objects.equals(address, h.address) && Objects.equals(botId, h.botId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(address, port, botId);
	}

	@Override
	public String toString() {
		return address + ":" + port + (botId == null ? "" : " [" + botId + "]");
	}
}
