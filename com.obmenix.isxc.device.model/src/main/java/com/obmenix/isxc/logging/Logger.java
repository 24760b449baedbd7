package com.obmenix.isxc.logging;

import java.util.logging.Level;

/**
 * The program's logger. It writes through java.util.logging (to System.err by default) and so
 * works with or without a running platform.
 */
public final class Logger {

	private static final Logger INSTANCE = new Logger();

	private final java.util.logging.Logger log = java.util.logging.Logger.getLogger("com.obmenix.isxc");

	private Logger() {
	}

	public static Logger getInstance() {
		return INSTANCE;
	}

	public void logInfo(String message) {
		log.info(message);
	}

	public void logError(String message, Throwable error) {
		log.log(Level.SEVERE, message, error);
	}
}
