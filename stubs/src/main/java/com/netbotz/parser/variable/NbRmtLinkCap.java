// Stand-in for the appliance library's NbRmtLinkCap: remote link (pod sharing) capabilities and licence of an appliance.
package com.netbotz.parser.variable;

public class NbRmtLinkCap extends Variable {
	private static final long serialVersionUID = 1L;

	private boolean licensed;
	private int maxLinks;
	private int maxPods;
	private int maxCameraPods;

	public NbRmtLinkCap() {
	}

	public boolean isLicensed() {
		return licensed;
	}

	public void setLicensed(boolean licensed) {
		this.licensed = licensed;
	}

	public int getMaxLinks() {
		return maxLinks;
	}

	public void setMaxLinks(int maxLinks) {
		this.maxLinks = maxLinks;
	}

	public int getMaxPods() {
		return maxPods;
	}

	public void setMaxPods(int maxPods) {
		this.maxPods = maxPods;
	}

	public int getMaxCameraPods() {
		return maxCameraPods;
	}

	public void setMaxCameraPods(int maxCameraPods) {
		this.maxCameraPods = maxCameraPods;
	}
}
