// Stand-in for the appliance library's NbCaptureLimit: camera capture limit variable of an appliance.
package com.netbotz.parser.variable;

public class NbCaptureLimit extends Variable {
	private static final long serialVersionUID = 1L;

	public NbCaptureLimit() {
	}
}
