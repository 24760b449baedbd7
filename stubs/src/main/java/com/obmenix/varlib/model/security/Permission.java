// Stand-in for the variable library's Permission: a right a role grants on the devices of a group.
package com.obmenix.varlib.model.security;

public enum Permission {
	PERM_BOT_CONFIG,
	PERM_BOT_OUTPUT_CONTROL,
	PERM_BOT_VIEW_SENSORS;

	/**
	 * @return the permission with that name (surrounding blanks ignored), or null for an unknown name
	 */
	public static Permission getPermissionForString(String name) {
		if (name != null) {
			String n = name.trim();
			for (Permission p : values()) {
				if (p.name().equals(n)) {
					return p;
				}
			}
		}
		return null;
	}
}
