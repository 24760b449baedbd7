// Stand-in for the appliance library's NbRmtLinkStatus: remote link (pod sharing) status variable: the state of a link and the enclosures the remote side offers.
package com.netbotz.parser.variable;

import com.netbotz.parser.datatype.NlsStringListType;
import com.netbotz.parser.datatype.VaridListType;
import com.netbotz.parser.datatype.VaridType;

public class NbRmtLinkStatus extends Variable {
	private static final long serialVersionUID = 1L;

	private String linkStatus = "";
	private String remoteBotSerial = "";
	private VaridListType availableEnclosures;
	private NlsStringListType availableLabels;
	private VaridListType cameraEnclosures;

	public NbRmtLinkStatus() {
	}

	public String getLinkStatus() {
		return linkStatus;
	}

	public void setLinkStatus(String linkStatus) {
		this.linkStatus = linkStatus;
	}

	public String getRemoteBotSerial() {
		return remoteBotSerial;
	}

	public void setRemoteBotSerial(String remoteBotSerial) {
		this.remoteBotSerial = remoteBotSerial;
	}

	public VaridListType getAvailableEnclosures() {
		return availableEnclosures;
	}

	public void setAvailableEnclosures(VaridListType availableEnclosures) {
		this.availableEnclosures = availableEnclosures;
	}

	public NlsStringListType getAvailableLabels() {
		return availableLabels;
	}

	public void setAvailableLabels(NlsStringListType availableLabels) {
		this.availableLabels = availableLabels;
	}

	public VaridListType getCameraEnclosures() {
		return cameraEnclosures;
	}

	public void setCameraEnclosures(VaridListType cameraEnclosures) {
		this.cameraEnclosures = cameraEnclosures;
	}

	/** Whether the remote enclosure with this id is a camera pod. */
	public boolean isCameraEnclosure(String enclosureId) {
		return cameraEnclosures != null && cameraEnclosures.contains(new VaridType(enclosureId));
	}

	/** How many of these enclosure ids are camera pods. */
	public int getLinkedCameraCount(VaridListType enclosures) {
		int count = 0;
		if (enclosures != null) {
			for (VaridType id : enclosures) {
				if (id != null && isCameraEnclosure(id.getValue())) {
					count++;
				}
			}
		}
		return count;
	}
}
