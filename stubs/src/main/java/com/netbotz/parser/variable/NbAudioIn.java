// Stand-in for the appliance library's NbAudioIn: audio input variable of a camera pod.
package com.netbotz.parser.variable;

public class NbAudioIn extends Variable {
	private static final long serialVersionUID = 1L;

	public NbAudioIn() {
	}
}
