// Stand-in for the appliance library's NbAudioIn: audio input variable of a camera pod.
package com.netbotz.parser.variable;

public class NbAudioIn extends Variable {
	private static final long serialVersionUID = 1L;

	private String enclosureId;
	private String captureDef;

	public NbAudioIn() {
	}

	/** The enclosure (camera pod) whose audio this is. */
	public String getEnclosureId() {
		return enclosureId;
	}

	public void setEnclosureId(String enclosureId) {
		this.enclosureId = enclosureId;
	}

	/** How audio is captured with the pictures (the "nbAudioCaptureDef" slot). */
	public String getCaptureDef() {
		return captureDef;
	}

	public void setCaptureDef(String captureDef) {
		this.captureDef = captureDef;
	}
}
