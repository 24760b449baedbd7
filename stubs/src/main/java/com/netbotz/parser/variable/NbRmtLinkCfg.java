// Stand-in for the appliance library's NbRmtLinkCfg: remote link (pod sharing) configuration variable: a link to another appliance and the enclosures it shares.
package com.netbotz.parser.variable;

import com.netbotz.parser.datatype.VaridListType;
import com.netbotz.parser.datatype.VaridType;

public class NbRmtLinkCfg extends Variable {
	private static final long serialVersionUID = 1L;

	private String url = "";
	private String userId = "";
	private String remoteHostname = "";
	private VaridListType linkedEnclosures;

	public NbRmtLinkCfg() {
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRemoteHostname() {
		return remoteHostname;
	}

	public void setRemoteHostname(String remoteHostname) {
		this.remoteHostname = remoteHostname;
	}

	public VaridListType getLinkedEnclosures() {
		return linkedEnclosures;
	}

	public void setLinkedEnclosures(VaridListType linkedEnclosures) {
		this.linkedEnclosures = linkedEnclosures;
	}

	/** Whether the enclosure with this id is in the linked enclosures. */
	public boolean isEnclosureLinked(String enclosureId) {
		return linkedEnclosures != null && linkedEnclosures.contains(new VaridType(enclosureId));
	}
}
