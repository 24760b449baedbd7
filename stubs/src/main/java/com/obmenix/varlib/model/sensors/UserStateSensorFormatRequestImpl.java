// Stand-in for the sensor library's UserStateSensorFormatRequestImpl: the shared state format requests.
package com.obmenix.varlib.model.sensors;

public class UserStateSensorFormatRequestImpl implements UserStateSensorFormatRequest {

	/** The state shown by its label. */
	public static final UserStateSensorFormatRequest UFR_SENSORLABEL = new UserStateSensorFormatRequestImpl("sensorlabel");

	private final String name;

	private UserStateSensorFormatRequestImpl(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
