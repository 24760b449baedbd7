// Stand-in for the variable library's device location data (the type Device.getLocation() returns).
package com.obmenix.varlib.model.devices;

import java.io.Serializable;

public class DeviceLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contact;

	public DeviceLocation() {
	}

	/** The contact person for the device's location. */
	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
