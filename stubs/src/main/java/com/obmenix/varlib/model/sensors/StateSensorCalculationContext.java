// Stand-in for the sensor library's StateSensorCalculationContext: the calculation context of a state sensor.
package com.obmenix.varlib.model.sensors;

import java.util.Collections;
import java.util.Map;

public class StateSensorCalculationContext extends SensorCalculationContext {

	private final UserStateSensorFormatRequest request;
	private final Map<String, String> states;

	/**
	 * @param request how a state is shown (null: by its raw value)
	 * @param states the sensor's states: label by raw value
	 */
	public StateSensorCalculationContext(SensorValueCalculator calculator, ISensorValueTranslator translator,
			boolean normalize, UserStateSensorFormatRequest request, Map<String, String> states) {
		super(calculator, translator, normalize);
		this.request = request;
		this.states = states == null ? Collections.<String, String>emptyMap() : states;
	}

	/** The state as the format request shows it, then translated. A state has no units and no normal form. */
	@Override
	public String format(String rawValue) {
		UserStateSensorFormatRequest r = request != null ? request : UserStateSensorFormatRequestImpl.UFR_SENSORVALUE;
		return super.format(r.format(rawValue, states.get(rawValue)));
	}
}
