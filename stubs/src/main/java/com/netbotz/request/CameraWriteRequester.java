// Stand-in for the appliance library's CameraWriteRequester: writes camera and audio settings of one enclosure, each to a named slot.
package com.netbotz.request;

import com.netbotz.parser.variable.Variable;
import com.obmenix.isxc.util.Host;

import java.util.ArrayList;
import java.util.List;

public class CameraWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	private String requestKey;
	private List<String> slots = new ArrayList<String>();

	public CameraWriteRequester() {
	}

	public CameraWriteRequester(Host host) {
		super(host);
	}

	/** Queues var to be written to the given slot (e.g. "nbCameraQuality"); getSlots() holds the slot of each getVariables() entry. */
	public void add(Variable var, String slot) {
		queue(var);
		slots.add(slot);
	}

	/** The id of the enclosure (camera pod) written. */
	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	public List<String> getSlots() {
		return slots;
	}

	public void setSlots(List<String> slots) {
		this.slots = slots == null ? new ArrayList<String>() : slots;
	}
}
