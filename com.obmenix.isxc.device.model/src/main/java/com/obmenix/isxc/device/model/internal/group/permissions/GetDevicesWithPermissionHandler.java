/*
 * Command handler that turns a comma-separated permParam into Permission values and returns, as
 * the command result, a new list of the devices the device service reports as holding them. The
 * list is restricted to bots when botsOnly is true.
 */
package com.obmenix.isxc.device.model.internal.group.permissions;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.security.Permission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

public class GetDevicesWithPermissionHandler extends AbstractHandler {

    private final static String PERM_PARAM="permParam";
    private final static String BOTZ_PARAM="botsOnly";
    public Object execute(ExecutionEvent event) throws ExecutionException {

        List<Device> filteredDevices = new ArrayList<Device>();
        // Without permParam, the split below throws NullPointerException.
        String parameter = event.getParameter(PERM_PARAM);
        Boolean isBotzOnly = (Boolean)event.getParameters().get(BOTZ_PARAM);
        IDeviceService deviceService = PlatformUI.getWorkbench().getService(IDeviceService.class);
        Set<Permission> permissions = getArgumentPermissions(parameter.split(","));
        // A missing or false botsOnly selects all devices.
        if (isBotzOnly!=null && isBotzOnly.booleanValue()) {
            filteredDevices.addAll(deviceService.getAllBotzWithPerm(permissions.toArray(new Permission[permissions.size()])));
        } else {
            filteredDevices.addAll(deviceService.getAllDevicesWithPerm(permissions.toArray(new Permission[permissions.size()])));
        }
        // A new list is returned, so callers may change it without touching the service's
        // collections.
        return filteredDevices;
    }
    
    private Set<Permission> getArgumentPermissions(String[] args) {
        // Unknown names are skipped and repeats collapse, so a parameter with only unknown names
        // hands an empty array to the service.
        Set<Permission> permissions = new HashSet<Permission>();
        for (String arg : args) {
            Permission permission = Permission.getPermissionForString(arg);
            if (permission != null) {
                permissions.add(permission);            
            }
        }
        return permissions;
    }
}
