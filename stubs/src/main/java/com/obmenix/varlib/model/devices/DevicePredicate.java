// Stand-in for the variable library's DevicePredicate: what a device group holds, a static id list plus a dynamic part.
package com.obmenix.varlib.model.devices;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.Objects;

public class DevicePredicate implements Serializable {

	private static final long serialVersionUID = 1L;

	private final StaticDevicePredicate<Device> staticPredicate;
	private final DynamicDevicePredicate dynamicPredicate;

	@ConstructorProperties({ "staticPredicate", "dynamicPredicate" })
	public DevicePredicate(StaticDevicePredicate<Device> staticPredicate, DynamicDevicePredicate dynamicPredicate) {
		this.staticPredicate = staticPredicate == null ? new StaticDevicePredicate<Device>() : staticPredicate;
		this.dynamicPredicate = dynamicPredicate;
	}

	public StaticDevicePredicate<Device> getStaticPredicate() {
		return staticPredicate;
	}

	public DynamicDevicePredicate getDynamicPredicate() {
		return dynamicPredicate;
	}

	/** Equal when both parts are equal (this also lets XMLEncoder write a changed predicate). */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DevicePredicate)) {
			return false;
		}
		DevicePredicate p = (DevicePredicate) o;
		return Objects.equals(staticPredicate, p.staticPredicate) && Objects.equals(dynamicPredicate, p.dynamicPredicate);
	}

	@Override
	public int hashCode() {
		return Objects.hash(staticPredicate, dynamicPredicate);
	}
}
