// Stand-in for the variable library's BotAlertActionSettings: alert action settings applied to appliances.
package com.obmenix.varlib.model.bwconfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BotAlertActionSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Setting name to value. */
	private Map<String, String> settings = new HashMap<String, String>();

	public BotAlertActionSettings() {
	}

	public Map<String, String> getSettings() {
		return settings;
	}

	public void setSettings(Map<String, String> settings) {
		this.settings = settings == null ? new HashMap<String, String>() : new HashMap<String, String>(settings);
	}
}
