// Stand-in for the sensor library's UserStateSensorFormatRequestImpl: the shared state format requests.
package com.obmenix.varlib.model.sensors;

public class UserStateSensorFormatRequestImpl implements UserStateSensorFormatRequest {

	/** The state shown by its label (by its raw value when it has none). */
	public static final UserStateSensorFormatRequest UFR_SENSORLABEL = new UserStateSensorFormatRequestImpl("sensorlabel", true);
	/** The state shown by its raw value. */
	public static final UserStateSensorFormatRequest UFR_SENSORVALUE = new UserStateSensorFormatRequestImpl("sensorvalue", false);

	private final String name;
	private final boolean byLabel;

	private UserStateSensorFormatRequestImpl(String name, boolean byLabel) {
		this.name = name;
		this.byLabel = byLabel;
	}

	@Override
	public String format(String value, String label) {
		return byLabel && label != null ? label : value;
	}

	@Override
	public String toString() {
		return name;
	}
}
