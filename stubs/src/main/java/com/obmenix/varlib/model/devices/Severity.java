// Stand-in for the variable library's Severity: alarm severity of a device or group; a higher value is worse.
package com.obmenix.varlib.model.devices;

public enum Severity {
	NONE(0),
	INIT(1),
	OK(2),
	INFO(3),
	WARN(4),
	FAIL(5),
	ERROR(6),
	CRITICAL(7);

	private final int value;

	Severity(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
