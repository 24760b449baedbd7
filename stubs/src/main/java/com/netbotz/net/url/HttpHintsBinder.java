// Stand-in for the appliance library's HttpHintsBinder: adds named bean properties of an object as request parameters.
package com.netbotz.net.url;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

public class HttpHintsBinder {

	private final String[] fields;

	/** @param fields the names of the bean properties to send, each as a parameter of the same name */
	public HttpHintsBinder(String... fields) {
		this.fields = fields == null ? new String[0] : fields.clone();
	}

	/** Adds each named property of source to hints; null values are left out, arrays and collections add one parameter per element. */
	public void bind(HttpHints hints, Object source) {
		for (String field : fields) {
			Object value = read(source, field);
			if (value == null) {
				continue;
			}
			if (value.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(value); i++) {
					add(hints, field, Array.get(value, i));
				}
			} else if (value instanceof Collection) {
				for (Object o : (Collection<?>) value) {
					add(hints, field, o);
				}
			} else {
				add(hints, field, value);
			}
		}
	}

	private static void add(HttpHints hints, String name, Object value) {
		if (value != null) {
			hints.addParameter(name, String.valueOf(value));
		}
	}

	private static Object read(Object source, String field) {
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(source.getClass()).getPropertyDescriptors()) {
				Method getter = pd.getReadMethod();
				if (pd.getName().equals(field) && getter != null) {
					return getter.invoke(source);
				}
			}
		} catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
			throw new IllegalArgumentException("cannot read property " + field + " of " + source.getClass().getName(), e);
		}
		throw new IllegalArgumentException("no property " + field + " on " + source.getClass().getName());
	}
}
