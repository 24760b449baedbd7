package com.obmenix.isxc.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the startup services. By default a service depends on no other.
 */
public abstract class AbstractStartupService implements IStartupService {

	@Override
	@SuppressWarnings("rawtypes")
	public List<Class> loadAfter() {
		return new ArrayList<Class>();
	}
}
