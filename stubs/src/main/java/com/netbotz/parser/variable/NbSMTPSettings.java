// Stand-in for the appliance library's NbSMTPSettings: e-mail (SMTP) settings variable of an appliance, slot 0 = primary, 1 = backup server.
package com.netbotz.parser.variable;

public class NbSMTPSettings extends Variable {
	private static final long serialVersionUID = 1L;

	private static final int SERVERS = 2;

	private String fromAddress = "";
	// Indexed properties: the array accessors (JavaBeans convention) let the whole set travel as a bean.
	private String[] hostName = { "", "" };
	private int[] port = new int[SERVERS];
	private boolean[] useSSL = new boolean[SERVERS];
	private String[] user = { "", "" };
	private String[] password = { "", "" };

	public NbSMTPSettings() {
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getHostName(int server) {
		return hostName[server];
	}

	public void setHostName(int server, String value) {
		hostName[server] = value;
	}

	public String[] getHostName() {
		return hostName;
	}

	public void setHostName(String[] values) {
		hostName = values;
	}

	public int getPort(int server) {
		return port[server];
	}

	public void setPort(int server, int value) {
		port[server] = value;
	}

	public int[] getPort() {
		return port;
	}

	public void setPort(int[] values) {
		port = values;
	}

	public boolean getUseSSL(int server) {
		return useSSL[server];
	}

	public void setUseSSL(int server, boolean value) {
		useSSL[server] = value;
	}

	public boolean[] getUseSSL() {
		return useSSL;
	}

	public void setUseSSL(boolean[] values) {
		useSSL = values;
	}

	public String getUser(int server) {
		return user[server];
	}

	public void setUser(int server, String value) {
		user[server] = value;
	}

	public String[] getUser() {
		return user;
	}

	public void setUser(String[] values) {
		user = values;
	}

	public String getPassword(int server) {
		return password[server];
	}

	public void setPassword(int server, String value) {
		password[server] = value;
	}

	public String[] getPassword() {
		return password;
	}

	public void setPassword(String[] values) {
		password = values;
	}
}
