// Stand-in for the appliance library's CameraRequester: reads the camera and audio settings of one enclosure of an appliance.
package com.netbotz.request;

import com.obmenix.isxc.util.Host;

public class CameraRequester extends MassConfigSetRequester {

	private static final long serialVersionUID = 1L;

	private String requestKey;

	public CameraRequester() {
	}

	/** @param requestKey the id of the enclosure (camera pod) read */
	public CameraRequester(Host host, String requestKey) {
		super(host);
		this.requestKey = requestKey;
	}

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}
}
