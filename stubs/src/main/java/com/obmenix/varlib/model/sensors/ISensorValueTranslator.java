// Stand-in for the sensor library's ISensorValueTranslator: turns raw sensor value strings into display text for a locale.
package com.obmenix.varlib.model.sensors;

import java.util.Locale;

public interface ISensorValueTranslator {

	/** Returns the display text for a raw value string sent by a sensor. */
	String resolveSensorValueString(String rawString);

	/** The locale values are formatted for. */
	Locale getLocale();

	/** A translator that keeps raw strings as they are and formats for the given locale. */
	static ISensorValueTranslator plain(Locale locale) {
		return new ISensorValueTranslator() {
			public String resolveSensorValueString(String rawString) {
				return rawString;
			}

			public Locale getLocale() {
				return locale;
			}
		};
	}
}
