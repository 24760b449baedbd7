// Stand-in for the sensor library's Sensor: one sensor of a pod; it builds the context its value is computed and formatted in.
package com.obmenix.varlib.model.sensors;

public interface Sensor {

	/** Id of the pod (device) the sensor belongs to. */
	String getPodId();

	/**
	 * The context for computing this sensor's value with the given calculator (may be null) and
	 * translator (null: the sensor's own default), normalized or not.
	 */
	SensorCalculationContext getCalculatedValueContext(SensorValueCalculator calculator,
			ISensorValueTranslator translator, boolean normalize);
}
