// Stand-in for the model library's DeviceEvent: one device created (0), updated (1) or deleted (2).
package com.netbotz.model.devices;

import com.obmenix.varlib.model.devices.Device;

import java.io.Serializable;

public class DeviceEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final int CREATE = 0;
	private static final int UPDATE = 1;
	private static final int DELETE = 2;

	private final Device device;
	private final int type;

	public DeviceEvent(Device device, int type) {
		this.device = device;
		this.type = type;
	}

	public Device getDevice() {
		return device;
	}

	public boolean isCreate() {
		return type == CREATE;
	}

	public boolean isUpdate() {
		return type == UPDATE;
	}

	public boolean isDelete() {
		return type == DELETE;
	}
}
