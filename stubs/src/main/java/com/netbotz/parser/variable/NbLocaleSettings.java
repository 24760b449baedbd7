// Stand-in for the appliance library's NbLocaleSettings: regional settings variable of an appliance (language, time zone, clock format).
package com.netbotz.parser.variable;

public class NbLocaleSettings extends Variable {
	private static final long serialVersionUID = 1L;

	private String language = "";
	private String timeZone = "";
	private boolean twelveHourMode;

	public NbLocaleSettings() {
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public boolean is12HourMode() {
		return twelveHourMode;
	}

	public void set12HourMode(boolean twelveHourMode) {
		this.twelveHourMode = twelveHourMode;
	}
}
