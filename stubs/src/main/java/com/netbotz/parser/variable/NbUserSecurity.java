// Stand-in for the appliance library's NbUserSecurity: user security (password policy) variable of an appliance.
package com.netbotz.parser.variable;

public class NbUserSecurity extends Variable {
	private static final long serialVersionUID = 1L;

	public NbUserSecurity() {
	}
}
