// Stand-in for the appliance library's NbCamera: camera variable of a camera pod: its enclosure, image modes and optional features.
package com.netbotz.parser.variable;

import java.util.HashMap;
import java.util.Map;

public class NbCamera extends Variable {
	private static final long serialVersionUID = 1L;

	private String enclosureId;
	private int modeCount;
	private boolean contrastSupported;
	private boolean flipSupported;
	private boolean gammaSupported;
	private boolean tvInputSupported;
	private Map<String, String> settings = new HashMap<String, String>();

	public NbCamera() {
	}

	public String getEnclosureId() {
		return enclosureId;
	}

	public void setEnclosureId(String enclosureId) {
		this.enclosureId = enclosureId;
	}

	public int getModeCount() {
		return modeCount;
	}

	public void setModeCount(int modeCount) {
		this.modeCount = modeCount;
	}

	public boolean isContrastSupported() {
		return contrastSupported;
	}

	public void setContrastSupported(boolean contrastSupported) {
		this.contrastSupported = contrastSupported;
	}

	public boolean isFlipSupported() {
		return flipSupported;
	}

	public void setFlipSupported(boolean flipSupported) {
		this.flipSupported = flipSupported;
	}

	public boolean isGammaSupported() {
		return gammaSupported;
	}

	public void setGammaSupported(boolean gammaSupported) {
		this.gammaSupported = gammaSupported;
	}

	public boolean isTVInputSupported() {
		return tvInputSupported;
	}

	public void setTVInputSupported(boolean tvInputSupported) {
		this.tvInputSupported = tvInputSupported;
	}

	/** The camera's settings by slot name (e.g. "nbCameraBrightness"), as the appliance keeps them. */
	public Map<String, String> getSettings() {
		return settings;
	}

	public void setSettings(Map<String, String> settings) {
		this.settings = settings == null ? new HashMap<String, String>() : settings;
	}

	public String getSetting(String slot) {
		return settings.get(slot);
	}

	public void setSetting(String slot, String value) {
		settings.put(slot, value);
	}
}
