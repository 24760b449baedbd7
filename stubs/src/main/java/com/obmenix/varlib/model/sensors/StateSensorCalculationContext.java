// Stand-in for the sensor library's StateSensorCalculationContext: the calculation context of a state sensor.
package com.obmenix.varlib.model.sensors;

public class StateSensorCalculationContext extends SensorCalculationContext {

	private final UserStateSensorFormatRequest request;

	public StateSensorCalculationContext(SensorValueCalculator calculator, ISensorValueTranslator translator,
			boolean normalize, UserStateSensorFormatRequest request) {
		super(calculator, translator, normalize);
		this.request = request;
	}
}
