// Stand-in for the surveillance library's SurveillanceRestCamera: a camera reached over a REST interface, known by its uid.
package com.netbotz.surveillance.model;

public class SurveillanceRestCamera extends SurveillanceCamera {

	private static final long serialVersionUID = 1L;

	private String uid;

	public SurveillanceRestCamera() {
	}

	public SurveillanceRestCamera(SurveillanceDevice surveillanceDevice, String uid) {
		super(surveillanceDevice);
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
