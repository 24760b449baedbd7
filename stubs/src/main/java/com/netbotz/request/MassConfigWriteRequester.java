// Stand-in for the appliance library's MassConfigWriteRequester: the write side of the configuration of an appliance.
package com.netbotz.request;

import com.netbotz.parser.variable.Variable;
import com.obmenix.isxc.util.Host;

import java.util.ArrayList;
import java.util.List;

public abstract class MassConfigWriteRequester implements Requester {

	private static final long serialVersionUID = 1L;

	private Host host;
	private List<Variable> variables = new ArrayList<Variable>();
	private List<Variable> deletions = new ArrayList<Variable>();

	protected MassConfigWriteRequester() {
	}

	protected MassConfigWriteRequester(Host host) {
		this.host = host;
	}

	/** The appliance written. */
	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	/** The variables to write (create or replace), in the order queued. */
	public List<Variable> getVariables() {
		return variables;
	}

	public void setVariables(List<Variable> variables) {
		this.variables = variables == null ? new ArrayList<Variable>() : variables;
	}

	/** The variables to delete, in the order queued. */
	public List<Variable> getDeletions() {
		return deletions;
	}

	public void setDeletions(List<Variable> deletions) {
		this.deletions = deletions == null ? new ArrayList<Variable>() : deletions;
	}

	protected void queue(Variable v) {
		variables.add(v);
	}

	protected void queueDelete(Variable v) {
		deletions.add(v);
	}

	/** Queues v in place of any queued variable of the same class. */
	protected void replace(Variable v) {
		variables.removeIf(old -> old != null && v != null && old.getClass() == v.getClass());
		variables.add(v);
	}
}
