// Stand-in for the appliance library's NbUser: user account variable of an appliance.
package com.netbotz.parser.variable;

public class NbUser extends Variable {
	private static final long serialVersionUID = 1L;

	public NbUser() {
	}
}
