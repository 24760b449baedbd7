// Stand-in for the surveillance library's SurveillanceCamera: a camera of a surveillance device.
package com.netbotz.surveillance.model;

import java.io.Serializable;

public class SurveillanceCamera implements Serializable {

	private static final long serialVersionUID = 1L;

	private SurveillanceDevice surveillanceDevice;

	public SurveillanceCamera() {
	}

	public SurveillanceCamera(SurveillanceDevice surveillanceDevice) {
		this.surveillanceDevice = surveillanceDevice;
	}

	public SurveillanceDevice getSurveillanceDevice() {
		return surveillanceDevice;
	}

	public void setSurveillanceDevice(SurveillanceDevice surveillanceDevice) {
		this.surveillanceDevice = surveillanceDevice;
	}
}
