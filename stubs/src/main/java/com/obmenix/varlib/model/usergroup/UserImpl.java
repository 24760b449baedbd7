// Stand-in for the variable library's user: a log-in name and whether the user is an administrator.
package com.obmenix.varlib.model.usergroup;

import java.io.Serializable;

public class UserImpl implements IUser, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final boolean admin;

	public UserImpl(String name, boolean admin) {
		this.name = name;
		this.admin = admin;
	}

	public String getName() {
		return name;
	}

	public boolean isAdmin() {
		return admin;
	}
}
