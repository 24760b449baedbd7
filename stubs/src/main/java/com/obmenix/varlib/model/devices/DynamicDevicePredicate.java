// Stand-in for the variable library's dynamic part of a group's device predicate (the type DevicePredicate.getDynamicPredicate() returns); carried along unchanged.
package com.obmenix.varlib.model.devices;

import java.io.Serializable;

public class DynamicDevicePredicate implements Serializable {

	private static final long serialVersionUID = 1L;

	public DynamicDevicePredicate() {
	}

	/** It holds no state of its own here, so all instances are equal. */
	@Override
	public boolean equals(Object o) {
		return o instanceof DynamicDevicePredicate;
	}

	@Override
	public int hashCode() {
		return DynamicDevicePredicate.class.hashCode();
	}
}
