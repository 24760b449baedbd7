// Stand-in for the appliance library's nbVarVarID: the id of a variable (here, of a device) on an appliance.
package com.obmenix.botzware.interfaces;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.Objects;

public class nbVarVarID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	@ConstructorProperties({ "id" })
	public nbVarVarID(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof nbVarVarID && Objects.equals(id, ((nbVarVarID) o).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return id;
	}
}
