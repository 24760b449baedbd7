// Stand-in for the appliance library's NbEnclosure: an enclosure (the appliance itself or one of its pods) and its location data.
package com.netbotz.parser.variable;

public class NbEnclosure extends LocatableVariable {
	private static final long serialVersionUID = 1L;

	private String label;
	private String massConfigLabel;
	private boolean baseEnclosure;
	private boolean owl;
	private boolean hawk;
	private String rmtLinkCfgId;
	private String rmtEnclosureId;

	public NbEnclosure() {
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** Label shown when this enclosure stands for a group of enclosures in a mass configuration, or null. */
	public String getMassConfigLabel() {
		return massConfigLabel;
	}

	public void setMassConfigLabel(String massConfigLabel) {
		this.massConfigLabel = massConfigLabel;
	}

	/** Whether this is the appliance's own enclosure. */
	public boolean isBaseEnclosure() {
		return baseEnclosure;
	}

	public void setBaseEnclosure(boolean baseEnclosure) {
		this.baseEnclosure = baseEnclosure;
	}

	/** Whether this is a camera pod. */
	public boolean isOwl() {
		return owl;
	}

	public void setOwl(boolean owl) {
		this.owl = owl;
	}

	/** Whether this is a sensor pod. */
	public boolean isHawk() {
		return hawk;
	}

	public void setHawk(boolean hawk) {
		this.hawk = hawk;
	}

	/** Id of the remote link this enclosure is shared through, or null for a local enclosure. */
	public String getRmtLinkCfgId() {
		return rmtLinkCfgId;
	}

	public void setRmtLinkCfgId(String rmtLinkCfgId) {
		this.rmtLinkCfgId = rmtLinkCfgId;
	}

	/** Id of this enclosure on the remote appliance, or null for a local enclosure. */
	public String getRmtEnclosureId() {
		return rmtEnclosureId;
	}

	public void setRmtEnclosureId(String rmtEnclosureId) {
		this.rmtEnclosureId = rmtEnclosureId;
	}
}
