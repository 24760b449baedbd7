// Stand-in for the appliance library's VaridType: a variable id used as a value (e.g. an enclosure or user id).
package com.netbotz.parser.datatype;

import java.io.Serializable;
import java.util.Objects;

public class VaridType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String value;

	public VaridType() {
	}

	public VaridType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof VaridType && Objects.equals(value, ((VaridType) o).value);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
