// Stand-in for the sensor library's UserNumSensorFormatRequestImpl: the shared number format requests.
package com.obmenix.varlib.model.sensors;

public class UserNumSensorFormatRequestImpl implements UserNumSensorFormatRequest {

	/** The value as a program reads it rather than as a person does. */
	public static final UserNumSensorFormatRequest UFR_PROGOUTPUT = new UserNumSensorFormatRequestImpl("progoutput");

	private final String name;

	private UserNumSensorFormatRequestImpl(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
