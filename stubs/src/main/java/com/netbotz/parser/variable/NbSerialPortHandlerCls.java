// Stand-in for the appliance library's NbSerialPortHandlerCls: serial port handler type (class) variable of an appliance.
package com.netbotz.parser.variable;

public class NbSerialPortHandlerCls extends Variable {
	private static final long serialVersionUID = 1L;

	public NbSerialPortHandlerCls() {
	}
}
