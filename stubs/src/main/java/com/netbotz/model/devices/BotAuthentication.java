// Stand-in for the model library's BotAuthentication: credentials the server keeps for reaching appliances.
package com.netbotz.model.devices;

import java.io.Serializable;

public class BotAuthentication implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String address;
	private String userName;
	private String password;

	public BotAuthentication() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** The appliance address (or address pattern) the credentials are for. */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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
