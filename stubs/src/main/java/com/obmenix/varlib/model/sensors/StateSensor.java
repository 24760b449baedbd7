// Stand-in for the sensor library's StateSensor: a sensor whose value is one of a set of named states.
package com.obmenix.varlib.model.sensors;

public interface StateSensor extends Sensor {

	/**
	 * As {@link Sensor#getCalculatedValueContext(SensorValueCalculator, ISensorValueTranslator, boolean)},
	 * with a format request (may be null).
	 */
	StateSensorCalculationContext getCalculatedValueContext(SensorValueCalculator calculator,
			ISensorValueTranslator translator, boolean normalize, UserStateSensorFormatRequest request);
}
