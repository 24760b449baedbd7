// Stand-in for the model library's BotAuthentication: credentials the server keeps for reaching appliances.
package com.netbotz.model.devices;

import java.io.Serializable;

public class BotAuthentication implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	public BotAuthentication() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BotAuthentication && ((BotAuthentication) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
