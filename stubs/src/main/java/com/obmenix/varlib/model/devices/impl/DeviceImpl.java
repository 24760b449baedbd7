// Stand-in for the variable library's plain device implementation, shared by the appliance and pod implementations.
package com.obmenix.varlib.model.devices.impl;

import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceLocation;
import com.obmenix.varlib.model.devices.Severity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DeviceImpl implements Device, Serializable {

	private static final long serialVersionUID = 1L;

	/** Key of the string property holding the id of the device's appliance. */
	private static final String BOT_ID = "nbBotID";

	private String id;
	private String parentId;
	private String label;
	private String type;
	private Severity severity = Severity.NONE;
	private boolean maintenanceMode;
	private DeviceLocation location;
	private Map<String, String> properties = new HashMap<String, String>();

	public DeviceImpl() {
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getParentId() {
		return parentId;
	}

	@Override
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public Severity getSeverity() {
		return severity;
	}

	public void setSeverity(Severity severity) {
		this.severity = severity;
	}

	@Override
	public boolean getMaintenanceMode() {
		return maintenanceMode;
	}

	public void setMaintenanceMode(boolean maintenanceMode) {
		this.maintenanceMode = maintenanceMode;
	}

	@Override
	public DeviceLocation getLocation() {
		return location;
	}

	public void setLocation(DeviceLocation location) {
		this.location = location;
	}

	/** All string properties (live map). */
	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties == null ? new HashMap<String, String>() : new HashMap<String, String>(properties);
	}

	@Override
	public void putString(String key, String value) {
		if (value == null) {
			properties.remove(key);
		}
		else {
			properties.put(key, value);
		}
	}

	@Override
	public String getString(String key) {
		return properties.get(key);
	}

	@Override
	public String getBotId() {
		return getString(BOT_ID);
	}

	/** Devices are equal when their ids are. */
	@Override
	public boolean equals(Object o) {
		return o instanceof Device && Objects.equals(id, ((Device) o).getId());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + "]";
	}
}
