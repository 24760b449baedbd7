// Stand-in for the appliance library's UserWriteRequester: writes user additions, changes and deletions, and the user security settings, to an appliance.
package com.netbotz.request;

import com.netbotz.parser.variable.NbUser;
import com.netbotz.parser.variable.NbUserSecurity;
import com.obmenix.isxc.util.Host;

public class UserWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	public UserWriteRequester() {
	}

	/** @param unused passed as null by all callers; its meaning is not visible to them and it is not kept */
	public UserWriteRequester(Host host, Object unused) {
		super(host);
	}

	/** Queues a user to be created or updated. */
	public void addUser(NbUser user) {
		queue(user);
	}

	public void deleteUser(NbUser user) {
		queueDelete(user);
	}

	/** Queues the user security settings to be written, in place of any queued before. */
	public void updateUserSecurity(NbUserSecurity security) {
		replace(security);
	}
}
