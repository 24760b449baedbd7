// Stand-in for the model library's DeviceLabelSettings: a device's custom label, or the choice of its default one.
package com.netbotz.model.devices;

import java.io.Serializable;

public class DeviceLabelSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private String deviceId;
	private String label;
	private boolean useDefaultLabel;

	public DeviceLabelSettings() {
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isUseDefaultLabel() {
		return useDefaultLabel;
	}

	public void setUseDefaultLabel(boolean useDefaultLabel) {
		this.useDefaultLabel = useDefaultLabel;
	}
}
