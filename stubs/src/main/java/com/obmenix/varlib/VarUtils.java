// Stand-in for the variable library's VarUtils: helpers for variable ids.
package com.obmenix.varlib;

import com.obmenix.botzware.interfaces.nbVarVarID;

public final class VarUtils {

	private VarUtils() {
	}

	/**
	 * Makes the variable id for the given id string.
	 */
	public static nbVarVarID makeVarID(String id) {
		return new nbVarVarID(id);
	}
}
