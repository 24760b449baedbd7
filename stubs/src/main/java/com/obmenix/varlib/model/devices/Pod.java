// Stand-in for the variable library's Pod: a device attached to an appliance (sensor pod, camera pod, ...).
package com.obmenix.varlib.model.devices;

public interface Pod extends Device {

	/** True for the appliance's own base enclosure. */
	boolean isBase();

	boolean supportsRestCameraPolling();
}
