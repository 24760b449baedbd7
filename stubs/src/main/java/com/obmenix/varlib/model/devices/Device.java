// Stand-in for the variable library's Device: a monitored device (appliance, pod or other device) on the server.
package com.obmenix.varlib.model.devices;

public interface Device {

	String getId();

	void setId(String id);

	String getParentId();

	void setParentId(String parentId);

	/** The display label. */
	String getLabel();

	/** The device type key, e.g. "UPS" or "Sensor Pod". */
	String getType();

	Severity getSeverity();

	boolean getMaintenanceMode();

	/** The location data, or null if none is known. */
	DeviceLocation getLocation();

	/** Sets a named string property. */
	void putString(String key, String value);

	/** A named string property, or null. */
	String getString(String key);

	/** The id of the appliance the device belongs to: the string property "nbBotID". */
	String getBotId();
}
