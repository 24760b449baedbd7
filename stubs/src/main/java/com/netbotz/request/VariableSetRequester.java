// Stand-in for the appliance library's VariableSetRequester: a read of an appliance's variables; the server fills in the VariableSet.
package com.netbotz.request;

import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.Variable;
import com.obmenix.isxc.util.Host;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public abstract class VariableSetRequester implements Requester {

	private static final long serialVersionUID = 1L;

	private Host host;
	private VariableSet variableSet;

	protected VariableSetRequester() {
	}

	protected VariableSetRequester(Host host) {
		this.host = host;
	}

	/** The appliance read. */
	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	/** The variables read, null until the reply. */
	public VariableSet getVariableSet() {
		return variableSet;
	}

	public void setVariableSet(VariableSet variableSet) {
		this.variableSet = variableSet;
	}

	/** The variables read that are instances of type, in an array of that type (empty when none). */
	public Variable[] getVariableArray(Class<? extends Variable> type) {
		List<Variable> found = new ArrayList<Variable>();
		if (variableSet != null) {
			for (int i = 0; i < variableSet.getVariableSize(); i++) {
				Variable v = variableSet.getVariable(i);
				if (type.isInstance(v)) {
					found.add(v);
				}
			}
		}
		return found.toArray((Variable[]) Array.newInstance(type, found.size()));
	}
}
