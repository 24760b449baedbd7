// Stand-in for the appliance library's NbCamera: camera variable of a camera pod: its enclosure, image modes and optional features.
package com.netbotz.parser.variable;

public class NbCamera extends Variable {
	private static final long serialVersionUID = 1L;

	private String enclosureId;
	private int modeCount;
	private boolean contrastSupported;
	private boolean flipSupported;
	private boolean gammaSupported;
	private boolean tvInputSupported;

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
}
