// Stand-in for the appliance library's NbSerialPort: serial port variable of an appliance.
package com.netbotz.parser.variable;

public class NbSerialPort extends Variable {
	private static final long serialVersionUID = 1L;

	public NbSerialPort() {
	}
}
