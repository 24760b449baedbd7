/*
 * Holds one bot's user configuration: its users, privilege sets, alert profiles and user-security
 * settings. Each is filled through a setter and read back through a getter; setPrivs pairs with
 * getPrivSets and setSecurity with getUserSecurity. Setters store the given references as they
 * are, and a field never set reads as null. UsersConfigModel builds one of these for each bot
 * reply.
 */
package com.obmenix.isxc.device.model.config.users;

import com.netbotz.parser.variable.NbAlertProfile;
import com.netbotz.parser.variable.NbPrivSet;
import com.netbotz.parser.variable.NbUser;
import com.netbotz.parser.variable.NbUserSecurity;

import java.util.List;

/**
 * This class represents User data for Bot
 *
 */
public class BotUserData {
	/**
	 * These fields are package-private, so other classes in this package can read and write them
	 * directly.
	 */
	List<NbUser> _users;
	List<NbPrivSet> _privs;
	List<NbAlertProfile> _profiles;
	NbUserSecurity _userSecurity;
	
	/**
	 * 
	 * @return Bot users;
	 */
	public List<NbUser> getUsers() {
		return _users;
	}
	
	/**
	 * 
	 * @return Bot privs;
	 */
	public List<NbPrivSet> getPrivSets() {
		return _privs;
	}
	
	/**
	 * 
	 * @return Bot profiles;
	 */
	public List<NbAlertProfile> getProfiles() {
		return _profiles;
	}
	
	/**
	 * 
	 * @return Bot User Security;
	 */
	public NbUserSecurity getUserSecurity() {
		return _userSecurity;
	}

	public void setUsers(List<NbUser> pUsers) {
		_users = pUsers;
	}

	public void setPrivs(List<NbPrivSet> pPrivs) {
		_privs = pPrivs;
	}

	public  void setProfiles(List<NbAlertProfile> pProfiles) {
		_profiles = pProfiles;
	}

	public  void setSecurity(NbUserSecurity pUserSecurity) {
		_userSecurity = pUserSecurity;
	}
}
