/*
 * Answers true when the logged-in user is an admin or holds PERM_BOT_OUTPUT_CONTROL in at least
 * one device group, whatever the params. One answer is cached and reused while
 * DeviceGroupPermissionsVerifier.permissionsState returns the same user and group objects, and it
 * is recomputed when they change.
 */
package com.obmenix.isxc.device.model.internal.group.permissions;

import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.permissions.model.IVerifyPermissions;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.security.Permission;
import com.obmenix.varlib.model.security.SecurityUtils;
import com.obmenix.varlib.model.usergroup.IUser;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.PlatformUI;

public class DeviceViewAndControlVerifier implements IVerifyPermissions {

	private Boolean cachedResult = null;
	/** The user and groups that cachedResult was computed for. */
	private Set<Object> cachedFor = null;

	public boolean verifyPermissions(Map <String,Object> params) {
		boolean result = false;
		Set<Object> state = DeviceGroupPermissionsVerifier.permissionsState(getGroupService());
		// A null cachedResult means nothing has been computed yet, so the first call always
		// computes.
		if(cachedResult != null && state.equals(cachedFor)){
			return cachedResult;
		}
		if (ServerConnectionData.getInstance().getUser().isAdmin()) {
		    result = true;
		    // admins count as having this permission
		} else {
			// Calculate user permissions
			Set<Permission> groupPermissions = getGroupPermissions(getGroupService().getGroups().values().toArray(new DeviceGroup[getGroupService().getGroups().size()]));
			// The union is built over every group the service holds, so one group granting the
			// permission is enough.
			if (groupPermissions != null && groupPermissions.contains(Permission.PERM_BOT_OUTPUT_CONTROL)) {
				result = true;
			}
		}
		cachedResult = result;
		cachedFor = state;
		return result;
	}

	private IDeviceGroupService getGroupService() {
		return PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
	}

	/**
	 * Zero groups give an empty set, and each group's permissions are calculated against all of
	 * the service's groups.
	 */
	protected Set<Permission> getGroupPermissions(DeviceGroup... groups) {
		Set<Permission> permissions = new HashSet<Permission>();
		IUser user = ServerConnectionData.getInstance().getUser();

		// Collect the user's permissions across the given groups
		for (DeviceGroup group : groups) {
			Set<Permission> groupPermissions = SecurityUtils.calculateUserPermissions(user, group, getGroupService().getGroups().values());
			permissions.addAll(groupPermissions);
		}
		
		return permissions;
	}

}
