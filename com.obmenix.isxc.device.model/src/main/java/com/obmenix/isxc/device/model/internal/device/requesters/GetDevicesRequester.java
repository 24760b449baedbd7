/*
 * Fetches a collection of devices from the device group devices endpoint, adding no request
 * parameters of its own, and stores the result for getDevices.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Device;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

public class GetDevicesRequester extends AbstractXmlServerRequester {
	
	private Collection <Device > _devices;

	public GetDevicesRequester(Host host) {
		super(host, "/nbc/compress/devicegroup/devices");
	}

	/**
	 * Returns null until the server's result has been read.
	 */
	public Collection<Device> getDevices() {
		return _devices;
	}
	
	@SuppressWarnings("unchecked")
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
		_devices = (Collection<Device>) input.readObject();
	}
}
