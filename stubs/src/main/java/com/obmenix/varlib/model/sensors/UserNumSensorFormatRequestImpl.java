// Stand-in for the sensor library's UserNumSensorFormatRequestImpl: the shared number format requests.
package com.obmenix.varlib.model.sensors;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class UserNumSensorFormatRequestImpl implements UserNumSensorFormatRequest {

	/** The value as a program reads it rather than as a person does: plain digits, a point, no units. */
	public static final UserNumSensorFormatRequest UFR_PROGOUTPUT = new UserNumSensorFormatRequestImpl("progoutput", true);
	/** The value as a person reads it: in the locale's digits and grouping, then the unit's symbol. */
	public static final UserNumSensorFormatRequest UFR_DISPLAY = new UserNumSensorFormatRequestImpl("display", false);

	private final String name;
	private final boolean forProgram;

	private UserNumSensorFormatRequestImpl(String name, boolean forProgram) {
		this.name = name;
		this.forProgram = forProgram;
	}

	@Override
	public String format(BigDecimal value, Locale locale, String symbol) {
		if (forProgram) {
			return value.toPlainString();
		}
		NumberFormat number = NumberFormat.getNumberInstance(locale);
		number.setMinimumFractionDigits(Math.max(0, value.scale()));
		number.setMaximumFractionDigits(Math.max(0, value.scale()));
		String text = number.format(value);
		return symbol == null || symbol.isEmpty() ? text : text + " " + symbol;
	}

	@Override
	public String toString() {
		return name;
	}
}
