package com.obmenix.isxc.permissions.model;

/**
 * Describes one family of roles for display.
 */
public interface IRoleHandler {

	/** The role family this handler describes. */
	String getRoleFamily();

	/** The display text for a role resource key. */
	String getDisplayString(String key);
}
