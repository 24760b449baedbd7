// Stand-in support class: bean description of the enclosure and sensor variables, so that its location data travels through java.beans.XMLEncoder.
package com.netbotz.parser.variable;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * isLocationData() (a boolean) hides the locationData property that getLocationData()/setLocationData() make; this
 * puts that property back, so bean encoders write and restore the location data.
 */
public class LocatableVariableBeanInfo extends SimpleBeanInfo {
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			BeanInfo plain = Introspector.getBeanInfo(LocatableVariable.class, Introspector.IGNORE_IMMEDIATE_BEANINFO);
			PropertyDescriptor[] props = plain.getPropertyDescriptors();
			for (int i = 0; i < props.length; i++) {
				if ("locationData".equals(props[i].getName())) {
					props[i] = new PropertyDescriptor("locationData", LocatableVariable.class, "getLocationData", "setLocationData");
				}
			}
			return props;
		} catch (IntrospectionException e) {
			return null;
		}
	}
}
