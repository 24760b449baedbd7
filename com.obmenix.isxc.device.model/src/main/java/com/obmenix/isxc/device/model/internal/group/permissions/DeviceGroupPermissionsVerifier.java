/*
 * Decides whether the logged-in user holds a required set of permissions on one or more selected
 * objects. The required permissions come from the permParam entry, either as a collection or as a
 * comma-separated string of names, and the objects come from selectedObject. A group is checked
 * directly, a sensor through its pod device, and any other object as a device or as something
 * adaptable to one. A device passes when the union of the user's permissions in every group
 * containing it covers all required ones. Answers are cached per params map and dropped when
 * permissionsState reports a new user or group set; the static permissionsState is also used by
 * the other verifiers.
 */
package com.obmenix.isxc.device.model.internal.group.permissions;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.permissions.model.IVerifyPermissions;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.security.Permission;
import com.obmenix.varlib.model.security.SecurityUtils;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.usergroup.IUser;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;

/**
 * Checks the selected object for a permission parameter. If the selected object is a device or sensor
 * then it checks the permission against the parent groups.
 * 
 */
public class DeviceGroupPermissionsVerifier implements IVerifyPermissions {

	private final static String PERM_PARAM = "permParam";
	private final static String SELECTED_OBJECT_PARAM = "selectedObject";
	/**
	 * Keyed by the whole params map, so two calls with equal entries share one answer; it holds
	 * answers only for the state in cachedFor.
	 */
	private final Map< Map <String,Object>, Boolean > cachedResults = new HashMap<Map<String,Object>, Boolean>();
	/** The user and groups that cachedResults were computed for. */
	private Set<Object> cachedFor;

	/**
	 * What the answers rest on: the logged-in user and the groups as the group service holds them.
	 * Compared by identity, so a new log-in, or a group added, removed or replaced by an update,
	 * makes it differ.
	 */
	static Set<Object> permissionsState(IDeviceGroupService groupService) {
		Set<Object> state = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		state.add(ServerConnectionData.getInstance().getUser());
		state.addAll(groupService.getGroups().values());
		return state;
	}

	@SuppressWarnings("unchecked")
	public boolean verifyPermissions(Map <String,Object> params) {
		boolean result = true;
		Set<Object> state = permissionsState(getGroupService());
		// A changed user or group set wipes every cached answer before the lookup, so answers from
		// an earlier log-in or group set are not reused.
		if (!state.equals(cachedFor)) {
			cachedResults.clear();
			cachedFor = state;
		}
		Boolean cachedResult = cachedResults.get(params);
		if( cachedResult != null ){
			return cachedResult;
		}
		Object parameter = params.get(PERM_PARAM);
		Object selectedObjectParameter  = params.get(SELECTED_OBJECT_PARAM);
		
		Collection<Permission> permissions = null;
	   
		// A collection is used as given. Anything else is cast to String, so a missing permParam
		// throws NullPointerException at the split and another type throws ClassCastException.
		if(parameter instanceof Collection<?>){
			permissions = (Collection<Permission>) parameter;
		}else{
			permissions = getArgumentPermissions(((String)parameter).split(","));
		}

		// Admins pass without the selected objects being looked at.
		if (ServerConnectionData.getInstance().getUser().isAdmin()) {
		    result = true;
		} else if (selectedObjectParameter instanceof List && !((List<?>)selectedObjectParameter).isEmpty()) {
		    List<?> objectsToTest = (List<?>) selectedObjectParameter;
		    for (Object objectToTest : objectsToTest) {
		        result &= (objectToTest==null ? false : testReceiver(objectToTest, permissions));    
		    }
		} else {
		    // A single object, or an empty list, lands here and is tested as one receiver; null
		    // gives false.
		    result = (selectedObjectParameter==null ? false : testReceiver(selectedObjectParameter, permissions));
		}
		// Both true and false answers are cached.
		cachedResults.put(params, result);
		return result;
	}

	/**
	 * An object that is neither a group, a sensor nor a device, and has no Device adapter, fails.
	 */
	private boolean testReceiver(Object receiver, Collection<Permission> permissions) {
	    if( receiver instanceof DeviceGroup){
	        return testDeviceGroup((DeviceGroup)receiver, permissions);
	    } else if( receiver instanceof Sensor ){
	        // check permission with underlying device/pod
	        return testSensor((Sensor)receiver, permissions);
	    } else {
	        Device device = null;
	        if (receiver instanceof Device) {
	        	device = (Device)receiver;
	        } else {
	        	device = Platform.getAdapterManager().getAdapter(receiver, Device.class);
	        }
	        return device==null ? false : testDevice(device, permissions);
	    }
	}

    private boolean testDeviceGroup(DeviceGroup deviceGroup,
            Collection<Permission> permissions) {
        IDeviceGroupService groupService = getGroupService();
        if (groupService==null)  return false;
        
        // An empty required set is contained in any set, so it passes for any group once the
        // service is present.
        return getGroupPermissions(deviceGroup).containsAll(permissions);
    }

    private boolean testDevice(Device device, Collection<Permission> permissions) {
        // get the parent bot, then all groups containing the device, and check their combined permissions
        IDeviceGroupService groupService = getGroupService();
        IDeviceService deviceService = getDeviceService();
        if (groupService==null || deviceService==null)  return false;
        
        // Groups are looked up from both the device and its parent bot. If no group contains the
        // device, the union is empty and only an empty required set passes.
        Bot bot = deviceService.getParentBot(device);
        List<DeviceGroup> containsDevice = groupService.getAllGroupsContainingDevice(device, bot);
        Set<Permission> groupPermissions = getGroupPermissions(containsDevice.toArray(new DeviceGroup[containsDevice.size()]));
        return groupPermissions.containsAll(permissions);
    }

	private boolean testSensor(Sensor sensor, Collection<Permission> permissions ) {
		// The sensor's pod id names the device whose groups decide the answer.
		String parentId = sensor.getPodId();
		// then get the device with that id
		IDeviceService deviceService = getDeviceService();
		Device device = deviceService.getDevice(parentId);
		return testDevice(device, permissions);
	}

	/**
	 * Builds the union over the given groups. Each group's permissions are calculated for the
	 * current user with all of the service's groups as context, and zero groups give an empty set.
	 */
	private Set<Permission> getGroupPermissions(DeviceGroup... groups) {
		Set<Permission> permissions = new HashSet<Permission>();
		IUser user = ServerConnectionData.getInstance().getUser();

		// Collect the user's permissions across the given groups
		for (DeviceGroup group : groups) {
			Set<Permission> groupPermissions = SecurityUtils.calculateUserPermissions(user, group, getGroupService().getGroups().values());
			permissions.addAll(groupPermissions);
		}
		
		return permissions;
	}

	private IDeviceGroupService getGroupService() {
		return PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
	}
	
	private IDeviceService getDeviceService() {
		return PlatformUI.getWorkbench().getService(IDeviceService.class);
	}
	
	/**
	 * Names that getPermissionForString does not recognise are dropped and repeats collapse in the
	 * set; the string is split on commas only, with no trimming.
	 */
	private Set<Permission> getArgumentPermissions(String[] args) {
        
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
