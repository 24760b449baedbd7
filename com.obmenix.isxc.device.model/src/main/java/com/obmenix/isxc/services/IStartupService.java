package com.obmenix.isxc.services;

import java.util.List;

/**
 * A service whose model is loaded when the user logs in and unloaded at log-out.
 */
public interface IStartupService {

	/** The message shown while the model loads, or null for none. */
	String getTaskMessage();

	/** Loads the model; false if it could not be loaded. */
	boolean loadModel();

	void unloadModel();

	/** The service interfaces that must be loaded before this one. */
	@SuppressWarnings("rawtypes")
	List<Class> loadAfter();
}
