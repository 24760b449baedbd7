// Stand-in for the variable library's SecurityUtils: works out a user's permissions from group role assignments.
package com.obmenix.varlib.model.security;

import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.usergroup.IUser;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class SecurityUtils {

	private SecurityUtils() {
	}

	/**
	 * The permissions the user holds on the group: every permission for an administrator, otherwise
	 * the union of the permissions of the roles assigned to the user in the group and in each of its
	 * ancestors (found by parent id among allGroups).
	 */
	public static Set<Permission> calculateUserPermissions(IUser user, DeviceGroup group, Collection<DeviceGroup> allGroups) {
		Set<Permission> result = new HashSet<Permission>();
		if (user == null || group == null) {
			return result;
		}
		if (user.isAdmin()) {
			result.addAll(Arrays.asList(Permission.values()));
			return result;
		}
		Map<String, DeviceGroup> byId = new HashMap<String, DeviceGroup>();
		if (allGroups != null) {
			for (DeviceGroup g : allGroups) {
				if (g != null && g.getId() != null) {
					byId.put(g.getId(), g);
				}
			}
		}
		Set<String> visited = new HashSet<String>();
		DeviceGroup current = group;
		while (current != null && (current.getId() == null || visited.add(current.getId()))) {
			for (Role role : rolesOf(user, current)) {
				result.addAll(role.getPermissions());
			}
			current = current.getParentId() == null ? null : byId.get(current.getParentId());
		}
		return result;
	}

	/**
	 * True for an administrator, or when the user holds the given role in one of the groups, or
	 * the user's roles there together grant all of that role's (non-empty) permissions.
	 */
	public static boolean doGroupsHaveGivenPrivilege(IUser user, Collection<DeviceGroup> groups, Role role) {
		if (user == null || role == null) {
			return false;
		}
		if (user.isAdmin()) {
			return true;
		}
		Set<Permission> held = new HashSet<Permission>();
		if (groups != null) {
			for (DeviceGroup group : groups) {
				Set<Role> roles = rolesOf(user, group);
				if (roles.contains(role)) {
					return true;
				}
				for (Role r : roles) {
					held.addAll(r.getPermissions());
				}
			}
		}
		Set<Permission> wanted = role.getPermissions();
		return !wanted.isEmpty() && held.containsAll(wanted);
	}

	private static Set<Role> rolesOf(IUser user, DeviceGroup group) {
		if (group == null || user.getName() == null || group.getRoleAssignments() == null) {
			return Collections.emptySet();
		}
		Set<Role> roles = group.getRoleAssignments().get(user.getName());
		return roles == null ? Collections.<Role>emptySet() : roles;
	}
}
