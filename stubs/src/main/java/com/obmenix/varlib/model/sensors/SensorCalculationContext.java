// Stand-in for the sensor library's SensorCalculationContext: what a sensor value is computed and formatted with.
package com.obmenix.varlib.model.sensors;

import java.util.Locale;

public class SensorCalculationContext {

	private final SensorValueCalculator calculator;
	private final ISensorValueTranslator translator;
	private final boolean normalize;

	/** The translator must not be null: a sensor passes its own default in place of null. */
	public SensorCalculationContext(SensorValueCalculator calculator, ISensorValueTranslator translator,
			boolean normalize) {
		this.calculator = calculator;
		this.translator = translator;
		this.normalize = normalize;
	}

	/** The display text of a raw value the sensor sent: here the translator's text for it. */
	public String format(String rawValue) {
		return rawValue == null ? null : translator.resolveSensorValueString(rawValue);
	}

	/** The calculator whose units tables convert values; may be null. */
	public SensorValueCalculator getCalculator() {
		return calculator;
	}

	public Locale getLocale() {
		return translator.getLocale();
	}

	/** Whether values are brought to their normal form (numbers: rounded to the sensor's precision). */
	public boolean isNormalize() {
		return normalize;
	}
}
