// Stand-in for the sensor library's NumSensorCalculationContext: the calculation context of a number sensor.
package com.obmenix.varlib.model.sensors;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumSensorCalculationContext extends SensorCalculationContext {

	private final UserNumSensorFormatRequest request;
	private final int instanceUnits;
	private final int desiredUnits;
	private final String unitsUid;
	private final int digits;

	/**
	 * @param request how the value is written (null: for a person to read)
	 * @param instanceUnits index of the unit the sensor reports in, within the table {@code unitsUid}
	 * @param desiredUnits index of the unit the value is shown in
	 * @param digits the sensor's precision: the decimal places a normalized value keeps
	 */
	public NumSensorCalculationContext(SensorValueCalculator calculator, ISensorValueTranslator translator,
			boolean normalize, UserNumSensorFormatRequest request, int instanceUnits, int desiredUnits,
			String unitsUid, int digits) {
		super(calculator, translator, normalize);
		this.request = request;
		this.instanceUnits = instanceUnits;
		this.desiredUnits = desiredUnits;
		this.unitsUid = unitsUid;
		this.digits = digits;
	}

	/**
	 * The number converted to the desired unit, rounded when normalized, and written as the format request says
	 * with the unit's symbol. Without a calculator or a known table it stays as it is, without a symbol. A value
	 * that is not a number is shown as the base context shows it.
	 */
	@Override
	public String format(String rawValue) {
		BigDecimal value;
		try {
			value = new BigDecimal(rawValue.trim());
		}
		catch (RuntimeException e) {
			return super.format(rawValue);
		}
		SensorValueCalculator calculator = getCalculator();
		String symbol = null;
		if (calculator != null) {
			value = calculator.convert(unitsUid, value, instanceUnits, desiredUnits);
			symbol = calculator.getSymbol(unitsUid, desiredUnits);
		}
		if (isNormalize()) {
			value = value.setScale(digits, RoundingMode.HALF_UP);
		}
		return (request != null ? request : UserNumSensorFormatRequestImpl.UFR_DISPLAY).format(value, getLocale(), symbol);
	}
}
