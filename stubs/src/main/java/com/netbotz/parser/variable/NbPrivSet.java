// Stand-in for the appliance library's NbPrivSet: privilege set variable of an appliance's user accounts.
package com.netbotz.parser.variable;

public class NbPrivSet extends Variable {
	private static final long serialVersionUID = 1L;

	public NbPrivSet() {
	}
}
