// Stand-in for the appliance library's BotzBackupRequester: reads when an appliance's configuration was last backed up.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class BotzBackupRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	private long timeLastBackup;

	public BotzBackupRequester() {
	}

	public BotzBackupRequester(Host host) {
		super(host);
	}

	/** Time of the last backup in epoch milliseconds (set by the server), 0 when none. */
	public long getTimeLastBackup() {
		return timeLastBackup;
	}

	public void setTimeLastBackup(long timeLastBackup) {
		this.timeLastBackup = timeLastBackup;
	}
}
