// Stand-in for the sensor library's plain state sensor: a pod's sensor whose value is one of its named states.
package com.obmenix.varlib.model.sensors;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class StateSensorImpl implements StateSensor, Serializable {

	private static final long serialVersionUID = 1L;

	private final String podId;
	private final Map<String, String> states;
	private final Locale locale;

	/**
	 * @param states label by raw value
	 * @param locale the locale its values are shown in when no translator is given
	 */
	public StateSensorImpl(String podId, Map<String, String> states, Locale locale) {
		this.podId = podId;
		this.states = new LinkedHashMap<String, String>(states);
		this.locale = locale;
	}

	@Override
	public String getPodId() {
		return podId;
	}

	@Override
	public SensorCalculationContext getCalculatedValueContext(SensorValueCalculator calculator,
			ISensorValueTranslator translator, boolean normalize) {
		return getCalculatedValueContext(calculator, translator, normalize, null);
	}

	@Override
	public StateSensorCalculationContext getCalculatedValueContext(SensorValueCalculator calculator,
			ISensorValueTranslator translator, boolean normalize, UserStateSensorFormatRequest request) {
		return new StateSensorCalculationContext(calculator,
				translator != null ? translator : ISensorValueTranslator.plain(locale), normalize, request, states);
	}
}
