// Stand-in for the sensor library's Units: one unit of measure, known by its uid.
package com.obmenix.varlib.model.sensors;

import java.io.Serializable;

public class Units implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;

	public Units() {
	}

	public Units(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
}
