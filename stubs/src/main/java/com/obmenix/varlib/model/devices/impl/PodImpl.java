// Stand-in for the variable library's PodImpl: a device attached to an appliance.
package com.obmenix.varlib.model.devices.impl;

import com.obmenix.varlib.model.devices.Pod;

public class PodImpl extends DeviceImpl implements Pod {

	private static final long serialVersionUID = 1L;

	private boolean base;
	private boolean restCameraPolling;

	public PodImpl() {
	}

	@Override
	public boolean isBase() {
		return base;
	}

	public void setBase(boolean base) {
		this.base = base;
	}

	@Override
	public boolean supportsRestCameraPolling() {
		return restCameraPolling;
	}

	public boolean isRestCameraPolling() {
		return restCameraPolling;
	}

	public void setRestCameraPolling(boolean restCameraPolling) {
		this.restCameraPolling = restCameraPolling;
	}
}
