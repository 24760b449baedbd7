/*
 * Grants the viewer check to every caller: verifyPermissions answers true for any params without
 * consulting the user or the groups.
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

public class DeviceViewerVerifier implements IVerifyPermissions {

	public final static String ID="com.obmenix.isxc.device.model.group.permissions.deviceViewerVerifier";
	/**
	 * Nothing is cached or looked up here, so the answer does not depend on any workbench service
	 * being present.
	 */
	public boolean verifyPermissions(Map<String, Object> params) {
		return true;
	}
	
	private IDeviceGroupService getGroupService() {
		return PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
	}
	/**
	 * Builds the union, over the given groups, of the logged-in user's permissions, each computed
	 * with all of the service's groups as context; no groups give an empty set.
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
