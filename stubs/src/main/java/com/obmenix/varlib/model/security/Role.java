// Stand-in for the variable library's Role: a named set of permissions, belonging to a role family.
package com.obmenix.varlib.model.security;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The role for viewing appliances' sensors; its family is the one devices are permissioned under. */
	public static final Role ROLE_BOT_VIEW = new Role("ROLE_BOT_VIEW", "BotView",
			Collections.singleton(Permission.PERM_BOT_VIEW_SENSORS));

	private final String name;
	private final String family;
	private final Set<Permission> permissions;

	@ConstructorProperties({ "name", "family", "permissions" })
	public Role(String name, String family, Set<Permission> permissions) {
		this.name = name;
		this.family = family;
		this.permissions = permissions == null ? new HashSet<Permission>() : new HashSet<Permission>(permissions);
	}

	public String getName() {
		return name;
	}

	public String getFamily() {
		return family;
	}

	/** A copy of the permissions this role grants. */
	public Set<Permission> getPermissions() {
		return new HashSet<Permission>(permissions);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Role && name != null && name.equals(((Role) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
