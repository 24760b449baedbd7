package com.obmenix.isxc.device.model.group.permissions;

import com.obmenix.isxc.device.model.DirectResourceBundle;
import com.obmenix.isxc.permissions.model.IRoleHandler;
import com.obmenix.varlib.model.security.Role;

/**
 * Device implementation of Roles
 * 
 * We only apply permission to Devices for the Bot View family.
 * 
 */
public class DeviceRoleHandler implements IRoleHandler
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getRoleFamily()
	{
		// Devices are permissioned only under the Bot View family, so that role's family name is
		// reported.
		return Role.ROLE_BOT_VIEW.getFamily();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDisplayString(final String key)
	{
		// The argument is a resource key, and its text is looked up directly.
		return DirectResourceBundle.getStringDirect(key);
	}

}
