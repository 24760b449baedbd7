// Stand-in for the sensor library's UserNumSensorFormatRequest: a format request for number sensors.
package com.obmenix.varlib.model.sensors;

import java.math.BigDecimal;
import java.util.Locale;

public interface UserNumSensorFormatRequest extends UserSensorFormatRequest {

	/** Writes a value, already converted and rounded, for the locale, with the unit's symbol (may be null). */
	String format(BigDecimal value, Locale locale, String symbol);
}
