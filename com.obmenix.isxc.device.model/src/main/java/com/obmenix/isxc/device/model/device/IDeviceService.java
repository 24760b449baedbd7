package com.obmenix.isxc.device.model.device;

import com.obmenix.isxc.device.model.device.camera.IProcessCameraImage;
import com.obmenix.isxc.services.IStartupService;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.security.Permission;
import com.netbotz.model.devices.MaintModeScheduleEntry;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;

/**
 * Interface for managing devices
 */
public interface IDeviceService extends IStartupService
{
    /** Exception for insufficient license count when adding devices */
    public static final String INSUFFICIENT_LICENSE_COUNT = "mm.insufficient.license.count";
    
    /**
     * Returns the application devices.  To receive notification of changes to the
     * devices, please use class method addDeviceModelListener().  This will ensure that
     * your thread handles all accesses in a synchronized fashion through the 
     * DeviceDataModel class.
     * 
     * @return Map of devices that are keyed by device ID.  Returns null if devices
     * have not been retrieved from the server.
     * @see #addDeviceModelListener(IDeviceModelListener)
     * @see #removeDeviceModelListener(IDeviceModelListener)
     */
    public Map<String, Device> getDeviceMap();

    /**
     * Returns the all members -- including Bot children and Pod children -- of a group 
     * @param deviceGroups The collection of device groups to get devices from
     * @return All devices in the specified device group collection.
     */
    public Collection<Device> getDeviceListFromGroup(List<DeviceGroup> deviceGroups);

    /**
     * Works on ids only, so callers need no DeviceGroup or Device objects to resolve group
     * membership.
     */
    public Collection<String> getDeviceIdsFromGroupIds(Collection<String> groupIds);

    /**
     * Returns the all members -- including Bot children and Pod children -- of a group 
     * @param deviceGroup The device group to get devices from
     * @return All devices in the specified device group.
     */
    public Collection<Device> getDeviceListFromGroup(DeviceGroup deviceGroup);

    /**
     * Returns the list of devices in the group specified without adding the bots or any of
     * the bot's child components.
     * 
     * @param deviceGroup Group to return list of devices
     * @return The list of devices in the group with no bots
     */
    public Collection<Device> getDeviceListFromGroupNoBotz(DeviceGroup deviceGroup);

    /**
     * Returns external representation of specified selection
     * @param selection Selection to unpack into entries
     * @return Bots and all of the bot's devices
     */
    public Collection<Device> getBotzAndChildren(ISelection selection);

    /**
     * Starts from one DeviceGroup instead of a UI selection; the ISelection overload covers the
     * selection case.
     */
    public Collection<Device> getBotzAndChildren(DeviceGroup group);
    
    /**
     * Returns the children of a particular entry
     * @param bot Bot to search for children
     * @return Children of the the specified bot
     */
    public List<Device> getChildren(Bot bot);
    
    /**
     * Returns server device or null
     * @return Server device or null if not found
     */
    public Device getServer();
    
    /**
     * Returns all botz that are in the system, including any sensor children.
     * 
     * @param includePods Whether or not to include pods in the list of botz.
     * @return The list of bots that can be read.
     */
    public List<Bot> getAllBotz(boolean includePods);
    
    /**
     * Returns the parent the specified sensor
     * @param sensor Sensor to return Bot parent for
     * @return Bot parent of sensor, or null if no parent
     */
    public Bot getParentBot(Device sensor);
    
    /**
     * Single-id lookup returning one Device. Not to be confused with getDevice(Device), which
     * returns a collection for a shell device.
     */
    public Device getDevice(String deviceId);
    
    /**
     * Collection-of-ids form of getDevice(String); the result is a Collection, so the signature
     * promises no order matching the input.
     */
    public Collection<Device> getDevices(Collection<String> deviceIds);
    
    /**
     * Takes and returns device collections, so it can be applied to the result of
     * getDeviceListFromGroup or getBotzAndChildren.
     */
    public Collection<Device> removeWallbotsPods(Collection<Device> devices);

    /**
     * Returns a single Device, not a collection, for the id and clip id pair.
     */
    public Device findCameraFromAlertClip(String id, String clipId);

    /**
     * Returns a list of devices based upon the passed in selection.  If the selection is empty, all 
     * devices are returned.
     * 
     * @param selection Selection, generally from the topo tab, that represents the pertinent devices
     *        to return, or empty if none.
     * @return Collection of devices; may be empty if no devices in group.
     */
    public List<Device> getDeviceListFromCurrentSelection(ISelection selection, boolean includeVirtualDevice);

    /**
     * Varargs: callers may pass one permission or several.
     */
    public Collection<Device> getAllDevicesWithPerm(Permission... perms);

    /**
     * Bot-level counterpart of getAllDevicesWithPerm, taking the same varargs permissions.
     */
    public Collection<Device> getAllBotzWithPerm(Permission... perms);

    /**
     * Takes Object, not Device, so any element type can be passed without a prior cast.
     */
    public boolean isPod(Object obj);
    
    /**
     * Adds an listener to the device model
     * @param deviceListener Listener to add
     */
    public void addDeviceModelListener(IDeviceModelListener deviceListener);
    
    /**
     * Removes the listener from the device model.
     * @param deviceListener Listener to remove
     */
    public void removeDeviceModelListener(IDeviceModelListener deviceListener);
    
    /**
     * Adds an listener to the bot model
     * @param botListener Listener to add
     */
    public void addBotModelListener(IBotModelListener botListener);
    
    /**
     * Removes the listener from the bot model.
     * @param botListener Listener to remove
     */
    public void removeBotModelListener(IBotModelListener botListener);
    
    /**
     * Updates an existing device.  The request to update the device will be performed in the
     * background.
     * @param updateDevice Device to update
     */
    public void modifyDevice(Device updateDevice);
    
    /**
     * Deletes the specified devices
     * @param devices Device to be deleted
     */
    public void deleteDevices(List<Device> devices);
    
    /**
     * Scans for devices at the specified IP address
     * @param ipAddresses List of IP addresses to scan for devices
     */
    public void scanDevices(List<String> ipAddresses);
    
    /**
     * REST cameras are scanned one IP address per call, unlike scanDevices, which takes a list.
     */
    public void scanForRestCameras(String ipAddress);
    
    /**
     * Returns the specified devices from the device model.  Note the
     * devices returned will be the current values in the model, if
     * exists, even if they are outdated.  For example if the input
     * device is just a shell with the Device.DEVICE_UUID set, it will
     * return the value from the model.
     * @param updatedDevices Device to retrieve
     * @return Devices retrieved successfully.
     */
    public Collection<Device> getDevice(Device updatedDevices);
    
    /**
     * Collection form beside getDevice(Device); input and output are both device collections.
     */
    public Collection<Device> getUpdatedDevices(Collection<Device> updatedDevices);
    
    /**
     * The image goes to the IProcessCameraImage passed in; the boolean is the only direct result.
     */
    public boolean loadImageFromCamera(Host camera, String archiveName, String cameraName, IProcessCameraImage processCameraImage);
    
    /**
     * REST variant needs no Host, only the archive name and the image handler.
     */
    public boolean loadImageFromRestCamera(String archiveName, IProcessCameraImage processCameraImage);

    /**
     * Puts the specified devices into maintenance mode for the specified
     * user comment (optional).
     * @param devices Devices to put into maintenance mode.
     * @param comment Optional comment for the entry.
     */
    public void putDevicesInMaintenanceMode(Collection<Device> devices, String comment);

    /**
     * Takes the specified devices out of maintenance mode for the 
     * specified user comment (optional).
     * @param devices Devices to take out of maintenance mode.
     * @param comment Optional "exit" comment for the entry.  May be 
     * null or empty.
     * @return Returns null (and reports the fact through a dialog 
     * presented to the user) for success or an error
     * message for failure.
     */
    public String takeDevicesOutOfMaintenanceMode(Collection<Device> devices, String comment);

    /**
     * Schedules entering maintenance mode for the specified devices an an
     * optional comment.
     * @param devices Devices to be put into maintenance mode at
     * the specified time
     * @param when The time to schedule the maintenance mode change
     * in units of milliseconds since Jan. 1, 1970
     * @param comment User comment for the maintenance mode (may be empty
     * or null)
     * @return Returns null (and reports the fact through a dialog 
     * presented to the user) for success or an error
     * message for failure.
     */
    public String scheduleMaintenanceModeEntrance(Collection<Device> devices, Long when, String comment);
    
    /**
     * Schedules exit from maintenance mode for the specified devices an 
     * an optional comment.
     * @param devices Devices to be taken out of maintenance mode at
     * the specified time
     * @param when The time to schedule the maintenance mode change
     * in units of milliseconds since Jan. 1, 1970
     * @param comment User comment for the maintenance mode (may be empty
     * or null)
     * @return Returns null (and reports the fact through a dialog 
     * presented to the user) for success or an error
     * message for failure.
     */
    public String scheduleMaintenanceModeExit(Collection<Device> devices, Long when, String comment);
    
    /**
     * Return the entire maintenance mode schedule list, grouped by id.
     * @return Unmodifiable collection of maintenance mode schedule 
     * entries; null for no schedules;
     */
    public Collection<MaintModeScheduleEntry> getMaintenanceModeSchedules();

    /**
     * Return all maintenance mode entrance schedule entries.
     * @return Unmodifiable collection of maintenance mode schedule 
     * entries; null for no maintenance mode schedule entries;
     * @see #getMaintenanceModeSchedules()
     */
    public Collection<MaintModeScheduleEntry> getEntranceMaintModeSchedules();

    /**
     * Return all maintenance mode exit schedule entries.
     * @return Unmodifiable collection of maintenance mode schedule 
     * entries; null for no maintenance mode schedule entries;
     */
    public Collection<MaintModeScheduleEntry> getExitMaintModeSchedules();

    /**
     * Deletes the specified maintenance mode schedule entry.
     * @param entry The maintenance mode schedule entry for a single 
     * ID.
     */
    public void deleteMaintenanceModeSchedule(MaintModeScheduleEntry entry);
        
    /**
     * Adds the specified device to the specified entry.
     * @param entry Maintenance mode schedule entry to add the 
     * device to.
     * @param devices Devices to add to the entry
     */
    public void addDevicesToMaintModeSchedule(MaintModeScheduleEntry entry, Collection<Device> devices);

    /**
     * Removes the specified device(s) from the specified entry.
     * @param entry Maintenance mode schedule entry to remove the 
     * device from.
     * @param devices Devices to remove from the entry
     */
    public void removeDevicesFromMaintModeSchedule(MaintModeScheduleEntry entry, Collection<Device> devices);
    
    /**
     * Adds the specified comment field to the specified maintenance
     * mode schedule entry depending on whether the entry is to enter
     * or exit a maintenance mode schedule (null indicates to set
     * the exit comment).
     * @param entry Maintenance mode schedule entry to comment
     * @param text Text to assign to the comment field
     */
    public void editCommentMaintModeSchedule(MaintModeScheduleEntry entry, String text);

    /**
     * Adds the specified time to the specified maintenance mode
     * schedule entry depending on whether the entry is for entering
     * or exiting maintenance mode (null value removes the 
     * scheduled exit).
     * @param entry Maintenance mode schedule entry to edit
     * @param when The time to schedule the maintenance mode change
     * in units of milliseconds since Jan. 1, 1970
     */
    public void editTimeMaintModeSchedule(MaintModeScheduleEntry entry, Long when);

    /**
     * Edits the maintenance mode schedule.
     * @param entry Maintenance mode schedule entry to write to the 
     * device and update the local cache.
     */
    public void editMaintenanceModeSchedule(MaintModeScheduleEntry entry);
    
    /**
     * Adds a listener to the maintenance mode schedule model
     * @param listener Listener to add
     */
    public void addMaintenanceModeScheduleListener(IMaintenanceModeScheduleListener listener);

    /**
     * Removes a listener from the maintenance mode schedule model
     * @param listener Listener to remove
     */
    public void removeMaintenanceModeScheduleListener(IMaintenanceModeScheduleListener listener);
    
    /**
     * @return The size of the queue for updating any aspect of the device model, such as label,
     * description, IP address, etc.
     */
    public int getQueueSize();

    /**
     * Updates the specified device to be of the specified type indicator
     * @param deviceId Device to make of the specified type
     * @param typeIndicator Indicator for the type of device to make the
     * specified device.
     */
    public void setDeviceType(String deviceId, String typeIndicator);

    /**
     * Sets the device label to the specific value, and prevents automatic
     * updates of the label field
     * @param deviceId Device to update the label for
     * @param toggleCustomLabel Whether or not the user wants a custom label
     * @param newLabel New label to assign to the specified device 
     * @return Return true for success
     */
    public boolean setDeviceLabelProperties(String deviceId, boolean toggleCustomLabel, String newLabel);

    /**
     * A Set of ids, so each id is seen at most once per call.
     */
    public void processDevicesAddedToGroup(Set<String> ids);

    /**
     * Counterpart of processDevicesAddedToGroup; also a Set, so each id is seen at most once.
     */
    public void processDevicesRemovedFromGroup(Set<String> ids);

    /**
     * Narrows a UI selection to Bot objects. getBotzAndChildren(ISelection) also returns child
     * devices.
     */
    public Collection<Bot> getBotzFromSelection(ISelection selection);
    
    /**
     * Resets the permissions cache held by this service.
     */
    public void resetPermsCache();
    
    /**
     * Lists all such pods; isRestCameraPod tests a single one.
     */
    public Collection<Pod> getRestCameraPods();
    
    public boolean isRestCameraPod(Pod pod);
}
