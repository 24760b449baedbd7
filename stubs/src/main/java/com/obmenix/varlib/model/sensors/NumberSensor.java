// Stand-in for the sensor library's NumberSensor: a sensor with a numeric value in some units.
package com.obmenix.varlib.model.sensors;

public interface NumberSensor extends Sensor {

	/**
	 * As {@link Sensor#getCalculatedValueContext(SensorValueCalculator, ISensorValueTranslator, boolean)},
	 * with a format request (may be null) and the index of the units the value is in and of the
	 * units wanted.
	 */
	NumSensorCalculationContext getCalculatedValueContext(SensorValueCalculator calculator,
			ISensorValueTranslator translator, boolean normalize, UserNumSensorFormatRequest request,
			int instanceUnits, int desiredUnits);
}
