// Stand-in for the variable library's IUser: a user of the monitoring server.
package com.obmenix.varlib.model.usergroup;

public interface IUser {

	/** The user's log-in name; device groups assign roles by this name. */
	String getName();

	/** Administrators hold every permission in every group. */
	boolean isAdmin();
}
