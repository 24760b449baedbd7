// Stand-in for the appliance library's NbSNMPSettings: SNMP agent settings variable of an appliance.
package com.netbotz.parser.variable;

import com.netbotz.parser.datatype.VaridListType;
import com.netbotz.parser.datatype.VaridType;

public class NbSNMPSettings extends Variable {
	private static final long serialVersionUID = 1L;

	private boolean enabled;
	private int port;
	private String readCommunity = "";
	private String readWriteCommunity = "";
	private String v3MessageDigest = "";
	private String v3Encryption = "";
	/** Ids of the appliance users (NbUser) allowed SNMPv3 access; null when not set. */
	private VaridListType v3Users;

	public NbSNMPSettings() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getReadCommunity() {
		return readCommunity;
	}

	public void setReadCommunity(String readCommunity) {
		this.readCommunity = readCommunity;
	}

	public String getReadWriteCommunity() {
		return readWriteCommunity;
	}

	public void setReadWriteCommunity(String readWriteCommunity) {
		this.readWriteCommunity = readWriteCommunity;
	}

	public String getV3MessageDigest() {
		return v3MessageDigest;
	}

	public void setV3MessageDigest(String v3MessageDigest) {
		this.v3MessageDigest = v3MessageDigest;
	}

	public String getV3Encryption() {
		return v3Encryption;
	}

	public void setV3Encryption(String v3Encryption) {
		this.v3Encryption = v3Encryption;
	}

	/** The SNMPv3 user ids, or null when not set. */
	public String[] getV3Users() {
		if (v3Users == null) {
			return null;
		}
		String[] ids = new String[v3Users.size()];
		for (int i = 0; i < ids.length; i++) {
			VaridType id = v3Users.get(i);
			ids[i] = id == null ? null : id.getValue();
		}
		return ids;
	}

	public void setV3Users(VaridListType users) {
		v3Users = users;
	}

	/** Same as setV3Users(VaridListType); the getter's counterpart, so the settings travel as a bean. */
	public void setV3Users(String[] ids) {
		if (ids == null) {
			v3Users = null;
			return;
		}
		VaridListType list = new VaridListType();
		for (String id : ids) {
			list.add(new VaridType(id));
		}
		v3Users = list;
	}
}
