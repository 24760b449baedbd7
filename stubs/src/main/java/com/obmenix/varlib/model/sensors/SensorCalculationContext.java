// Stand-in for the sensor library's SensorCalculationContext: what a sensor value is computed and formatted with.
package com.obmenix.varlib.model.sensors;

public class SensorCalculationContext {

	private final SensorValueCalculator calculator;
	private final ISensorValueTranslator translator;
	private final boolean normalize;

	public SensorCalculationContext(SensorValueCalculator calculator, ISensorValueTranslator translator,
			boolean normalize) {
		this.calculator = calculator;
		this.translator = translator;
		this.normalize = normalize;
	}
}
