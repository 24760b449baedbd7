// Stand-in for the appliance library's VariableSet: the configuration variables an appliance returned for one read.
package com.netbotz.parser;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.netbotz.parser.variable.Variable;

public class VariableSet implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Variable> variables = new ArrayList<>();
	private long timeStamp;

	public VariableSet() {
	}

	/**
	 * @param vars      the variables, in the order the appliance gave them
	 * @param timeStamp the appliance's clock when it answered, in epoch milliseconds
	 */
	public VariableSet(Collection<? extends Variable> vars, long timeStamp) {
		if (vars != null) {
			variables.addAll(vars);
		}
		this.timeStamp = timeStamp;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public int getVariableSize() {
		return variables.size();
	}

	public Variable getVariable(int index) {
		return variables.get(index);
	}

	/** The variable with this id, or null. */
	public Variable getVariable(String id) {
		for (Variable v : variables) {
			if (id != null && id.equals(v.getId())) {
				return v;
			}
		}
		return null;
	}

	/** The first variable of this type, or null. */
	public Variable getVariable(Class<?> type) {
		for (Variable v : variables) {
			if (type.isInstance(v)) {
				return v;
			}
		}
		return null;
	}

	/** A new, modifiable list of the variables of this type (empty if there are none). */
	@SuppressWarnings("unchecked")
	public <T> List<T> getVariableList(Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Variable v : variables) {
			if (type.isInstance(v)) {
				list.add((T) v);
			}
		}
		return list;
	}

	/** The variables of this type, in an array of that type (so it can be cast to it). */
	public Variable[] getVariableArray(Class<? extends Variable> type) {
		List<? extends Variable> list = getVariableList(type);
		return list.toArray((Variable[]) Array.newInstance(type, list.size()));
	}
}
