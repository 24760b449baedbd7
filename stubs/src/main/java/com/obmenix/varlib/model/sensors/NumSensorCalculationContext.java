// Stand-in for the sensor library's NumSensorCalculationContext: the calculation context of a number sensor.
package com.obmenix.varlib.model.sensors;

public class NumSensorCalculationContext extends SensorCalculationContext {

	private final UserNumSensorFormatRequest request;
	private final int instanceUnits;
	private final int desiredUnits;

	public NumSensorCalculationContext(SensorValueCalculator calculator, ISensorValueTranslator translator,
			boolean normalize, UserNumSensorFormatRequest request, int instanceUnits, int desiredUnits) {
		super(calculator, translator, normalize);
		this.request = request;
		this.instanceUnits = instanceUnits;
		this.desiredUnits = desiredUnits;
	}
}
