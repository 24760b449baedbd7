// Stand-in for the sensor library's UserStateSensorFormatRequest: a format request for state sensors.
package com.obmenix.varlib.model.sensors;

public interface UserStateSensorFormatRequest extends UserSensorFormatRequest {

	/** The text shown for a state, given its raw value and its label (null when the sensor has none). */
	String format(String value, String label);
}
