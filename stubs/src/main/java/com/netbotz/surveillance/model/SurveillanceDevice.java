// Stand-in for the surveillance library's SurveillanceDevice: a camera pod seen as a source of surveillance.
package com.netbotz.surveillance.model;

import com.obmenix.varlib.model.devices.Pod;

import java.io.Serializable;

public class SurveillanceDevice implements Serializable {

	private static final long serialVersionUID = 1L;

	private Pod pod;

	public SurveillanceDevice() {
	}

	public SurveillanceDevice(Pod pod) {
		this.pod = pod;
	}

	public Pod getPod() {
		return pod;
	}

	public void setPod(Pod pod) {
		this.pod = pod;
	}
}
