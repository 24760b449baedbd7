// Stand-in for the appliance library's NbModemSettings: modem settings variable of an appliance.
package com.netbotz.parser.variable;

public class NbModemSettings extends Variable {
	private static final long serialVersionUID = 1L;

	public NbModemSettings() {
	}
}
