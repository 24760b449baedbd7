// Stand-in for the sensor library's plain number sensor: a pod's sensor reporting numbers in one unit of a units table.
package com.obmenix.varlib.model.sensors;

import java.io.Serializable;
import java.util.Locale;

public class NumberSensorImpl implements NumberSensor, Serializable {

	private static final long serialVersionUID = 1L;

	private final String podId;
	private final String unitsUid;
	private final int digits;
	private final Locale locale;

	/**
	 * @param unitsUid the units table its values are in
	 * @param digits the decimal places a normalized value keeps
	 * @param locale the locale its values are shown in when no translator is given
	 */
	public NumberSensorImpl(String podId, String unitsUid, int digits, Locale locale) {
		this.podId = podId;
		this.unitsUid = unitsUid;
		this.digits = digits;
		this.locale = locale;
	}

	@Override
	public String getPodId() {
		return podId;
	}

	@Override
	public SensorCalculationContext getCalculatedValueContext(SensorValueCalculator calculator,
			ISensorValueTranslator translator, boolean normalize) {
		return getCalculatedValueContext(calculator, translator, normalize, null, 1, 1);
	}

	@Override
	public NumSensorCalculationContext getCalculatedValueContext(SensorValueCalculator calculator,
			ISensorValueTranslator translator, boolean normalize, UserNumSensorFormatRequest request,
			int instanceUnits, int desiredUnits) {
		return new NumSensorCalculationContext(calculator,
				translator != null ? translator : ISensorValueTranslator.plain(locale), normalize, request,
				instanceUnits, desiredUnits, unitsUid, digits);
	}
}
