/*
 * Fetches a sensor value calculator object from the server's sensor endpoint and holds it for
 * getValueCalculator, which returns null until the response is read.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;

public class GetSensorValueCalcRequester extends AbstractXmlServerRequester {
	
	private SensorValueCalculator _svc;

	public GetSensorValueCalcRequester(Host host) {
		super(host, "/nbc/compress/sensor/valuecalc");
	}

	public SensorValueCalculator getValueCalculator() {
		return _svc;
	}

	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
		// A response that is not a SensorValueCalculator throws ClassCastException here.
		_svc = (SensorValueCalculator) input.readObject();
	}
}
