/*
 * Keeps a local, id-keyed model of the server's devices and answers queries about bots, their
 * child devices, device groups and user permissions from it. It also forwards changes such as
 * deletes, scans, maintenance mode and labels to the server through requester objects. loadModel
 * must succeed first: it fills the map with GetDevicesRequester and then subscribes to the
 * EventChannel. Composite device events are applied to the map one at a time on a single worker
 * thread, and each batch is then sent to device and bot listeners. Maintenance-schedule events are
 * applied on the display thread. Results of single-permission queries are cached per permission
 * until resetPermsCache clears them.
 */
package com.obmenix.isxc.device.model.internal.device;

import com.obmenix.botzware.interfaces.nbVarVarID;
import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.device.IBotModelListener;
import com.obmenix.isxc.device.model.device.IDeviceModelListener;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IMaintenanceModeScheduleListener;
import com.obmenix.isxc.device.model.device.camera.IProcessCameraImage;
import com.obmenix.isxc.device.model.group.IDeviceGroupService;
import com.obmenix.isxc.device.model.internal.device.requesters.AddMaintModeScheduleRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.DeleteBotRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.DeleteMaintenanceModeScheduleRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.DeletePodRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.DevicesRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.EditMaintenanceModeScheduleRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.GetDeviceAccessRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.GetDevicesRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.GetMaintenanceModeSchedulesRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.PollRestCameraDeviceRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.ScanNowRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.SetDeviceLabelPropertiesRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.SetMaintenanceModeRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.SetUserDefinedDeviceTypeRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.UpdateDeviceRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.camera.GetCameraImageRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.camera.GetRestCameraImageRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.camera.GetRestCameraPodsRequester;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.services.AbstractStartupService;
import com.obmenix.isxc.services.RequesterFailureException;
import com.obmenix.isxc.util.Host;
import com.obmenix.isxc.widgetutils.DefaultNameableThreadFactory;
import com.obmenix.varlib.VarUtils;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.security.Permission;
import com.obmenix.varlib.model.security.SecurityUtils;
import com.obmenix.varlib.model.sensors.Sensor;
import com.obmenix.varlib.model.usergroup.IUser;
import com.netbotz.event.EventChannel;
import com.netbotz.event.EventChannelListener;
import com.netbotz.model.common.SchedulerEvent;
import com.netbotz.model.devices.DeviceEvent;
import com.netbotz.model.devices.DeviceUtils;
import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.netbotz.model.devices.MaintenanceModeScheduleEvent;
import com.netbotz.nls.UnresolvedMemo;
import com.netbotz.xfer.events.DeviceCompositeEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class DeviceService extends AbstractStartupService implements EventChannelListener, IDeviceService {

	/**
	 * Keyed by device id and null until loadModel succeeds. It holds every fetched device except
	 * those that DeviceUtils reports as a virtual bot or enclosure. The worker thread writes it
	 * while callers read it, which is why getModelFromServer makes it a ConcurrentHashMap.
	 */
	private Map<String, Device> devices;
	/**
	 * Set by addDevice to the device that DeviceUtils.isVirtualBot accepts, and never stored in
	 * the devices map. Its id decides whether a device hangs off the server or off another bot, as
	 * in deviceBelongsToBot, getParentBot and isPod.
	 */
	private Device server;
	/**
	 * Notified with batched device maps from the worker thread. getListeners returns a snapshot
	 * array, so a listener may be added or removed while a notification loop runs.
	 */
	private final ListenerList deviceModelObservers = new ListenerList();
	/**
	 * Receives only devices that deviceBelongsToBot accepts, together with the composite event's
	 * timestamp.
	 */
	private final ListenerList botModelObservers = new ListenerList();
	/**
	 * Notified on the display thread when a schedule event is created, updated or deleted.
	 */
	private final ListenerList maintenanceModeScheduleObservers = new ListenerList();
	/**
	 * A single thread, so composite events are applied and reported strictly in submission order
	 * and never overlap.
	 */
	private final ExecutorService executor;
	/**
	 * Incremented before a composite event is submitted and decremented after its listeners run.
	 * getQueueSize therefore counts both waiting and running batches.
	 */
	private final AtomicInteger queuedEvents = new AtomicInteger(0);
	/**
	 * Filled only by non-admin, single-permission calls to getAllDevicesWithPerm. The stored set
	 * object itself is handed back to later callers.
	 */
	private final Map<Permission, Set<Device>> devicesPermMap = new ConcurrentHashMap<Permission, Set<Device>>();
	/**
	 * Same caching as devicesPermMap, but filled by getAllBotzWithPerm and holding only bots.
	 */
	private final Map<Permission, Set<Device>> botzPermMap = new ConcurrentHashMap<Permission, Set<Device>>();
	/**
	 * Written on the display thread by schedule events and on the caller's thread by
	 * getMaintenanceModeSchedules(), hence concurrent.
	 */
	private final Map<String, MaintModeScheduleEntry> maintModeScheduleMap = new ConcurrentHashMap<String, MaintModeScheduleEntry>();

	public DeviceService() {
		// The factory gives the worker thread a recognisable name in thread dumps.
		executor = Executors.newSingleThreadExecutor(new DefaultNameableThreadFactory("DeviceService"));
	}

	public String getTaskMessage() {
		return Messages.loadingDeviceListTask;
	}

	/**
	 * Returns true when the model is already loaded or the fetch succeeds, and false only when the
	 * fetch fails. After one success, later calls neither refetch nor subscribe again.
	 */
	public boolean loadModel() {
		boolean result = true;
		if (devices == null) {
			try {
				devices = getModelFromServer();
				// Subscribes only once the map is filled, so incoming events never find the map
				// null.
				EventChannel.getInstance().subscribe(this);
			}
			catch (RequesterFailureException e) {
				// getModelFromServer has already set devices, so it is cleared for the next call
				// to load again.
				devices = null;
				result = false;
			}
		}
		return result;
	}

	/**
	 * Removes device and bot listeners and stops events, but leaves the devices map in place. A
	 * later loadModel therefore does not refetch.
	 */
	public void unloadModel() {
		deviceModelObservers.clear();
		botModelObservers.clear();
		EventChannel.getInstance().unsubscribe(this);
	}

	@Override
	public Map<String, Device> getDeviceMap() {
		// Returns a read-only view, not a copy, so it reflects later event updates. It needs
		// loadModel to have succeeded, because wrapping a null map throws NullPointerException.
		return Collections.unmodifiableMap(devices);
	}

	/**
	 * Assigns the field before the request because addDevice writes into the field rather than
	 * into a local map. On failure the exception carries the requester's URL return code.
	 */
	private Map<String, Device> getModelFromServer() throws RequesterFailureException {
		devices = new ConcurrentHashMap<String, Device>();
		GetDevicesRequester req = new GetDevicesRequester(ServerConnectionData.getInstance().getHost());
		req.run();
		if (req.isSuccess()) {
			Collection<Device> deviceList = req.getDevices();
			for (Device device : deviceList) {
				addDevice(device);
			}

			return devices;
		}
		else {
			throw new RequesterFailureException("GetDevicesRequester", req.getURLReturnCode());
		}

	}

	@Override
	public List<Device> getChildren(Bot bot) {
		List<Device> childDevices = new ArrayList<Device>();
		Collection<Device> values = devices.values();
		for (Device device : values) {
			// make sure not to return the bot itself as a child
			if (device.getBotId() != null && device.getBotId().equals(bot.getId()) && !device.getBotId().equals(device.getId())) {
				childDevices.add(device);
			}
		}
		return childDevices;
	}

	@Override
	public Collection<Device> getDeviceListFromGroup(List<DeviceGroup> groupList) {
		Map<String, Device> tempDeviceMap = new HashMap<String, Device>();
		if (groupList != null && !groupList.isEmpty()) {

			IDeviceGroupService groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
			for (DeviceGroup group : groupList) {
				if (groupService.isRoot(group)) {
					// A root group replaces anything collected so far with the whole map view, and
					// groups after it in the list are not examined.
					tempDeviceMap = getDeviceMap();
					break;
				}

				try {
					Collection<Device> values = devices.values();

					for (Device device2 : values) {
						// The id check skips devices an earlier group already contributed. The
						// group test is given the device's parent bot, looked up with
						// getParentBot.
						if (tempDeviceMap.get(device2.getId()) == null && group.contains(device2, getParentBot(device2))) {
							tempDeviceMap.put(device2.getId(), device2);
						}
					}
				}
				catch (NullPointerException npe) {
					// skip the rest of this group
				}

			}
		}
		return tempDeviceMap.values();
	}

	@Override
	public Collection<String> getDeviceIdsFromGroupIds(Collection<String> dgIds) {
		Set<String> deviceIds = new HashSet<String>();
		IDeviceGroupService groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		for (String dgid : dgIds) {
			DeviceGroup dg = groupService.getGroups().get(dgid);
			if (dg != null) {
				deviceIds.addAll(dg.getDeviceIds());
			}
		}
		return deviceIds;
	}

	@Override
	public Collection<Device> getDeviceListFromGroup(DeviceGroup group) {
		Map<String, Device> tempDeviceMap = new HashMap<String, Device>();
		IDeviceGroupService groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		if (groupService.isRoot(group)) {
			tempDeviceMap = getDeviceMap();
		}
		else {
			try {
				Collection<Device> values = devices.values();

				for (Device device2 : values) {
					if (tempDeviceMap.get(device2.getId()) == null && group.contains(device2, getParentBot(device2))) {
						tempDeviceMap.put(device2.getId(), device2);
					}
				}
			}
			catch (NullPointerException npe) {
				// return what was collected so far
			}
		}
		return tempDeviceMap.values();
	}

	@Override
	public Collection<Device> getDeviceListFromGroupNoBotz(DeviceGroup group) {
		// Keeps devices that are neither bots nor pods, plus pods whose parent id is the server's
		// id. For example, a pod under the server stays, while a pod under another bot is dropped.
		Collection<Device> list = getDeviceListFromGroup(group);
		Collection<Device> notBotz = new ArrayList<Device>();
		for (Device device : list) {
			if (!(device instanceof Bot) && (!(device instanceof Pod) || device.getParentId().equals(getServer().getId()))) {
				notBotz.add(device);
			}
		}
		return notBotz;
	}

	@Override
	public Collection<Bot> getBotzFromSelection(ISelection selection) {
		Collection<Bot> devices = new ArrayList<Bot>();
		StructuredSelection ss = (StructuredSelection) selection;
		if (ss != null) {
			if (ss.getFirstElement() != null) {
				List list = ss.toList();
				for (Object object : list) {
					if (object instanceof Bot) {
						Bot bot = (Bot) object;
						devices.add(bot);
					}
					else if (object instanceof DeviceGroup) {
						List<Bot> botsFromGroup = getBotz((DeviceGroup) object);
						devices.addAll(botsFromGroup);
					}

				}
			}
		}
		return devices;
	}

	@Override
	public Collection<Device> getBotzAndChildren(ISelection selection) {
		// Collects bots from the selection exactly like getBotzFromSelection and then appends
		// every bot's children after all the bots.
		Collection<Device> devices = new ArrayList<Device>();

		StructuredSelection ss = (StructuredSelection) selection;
		if (ss != null) {
			if (ss.getFirstElement() != null) {
				// Need to gather up the devices here.
				List list = ss.toList();
				for (Object object : list) {
					if (object instanceof Bot) {
						Bot bot = (Bot) object;
						devices.add(bot);
					}
					else if (object instanceof DeviceGroup) {
						List<Bot> botsFromGroup = getBotz((DeviceGroup) object);
						devices.addAll(botsFromGroup);
					}

				}

				Collection<Device> children = new ArrayList<Device>();
				// Children go into a separate list first because adding to devices while iterating
				// over it would throw ConcurrentModificationException. Every element is cast to
				// Bot, which holds because only bots were added above.
				for (Device bot : devices) {
					children.addAll(getChildren((Bot) bot));
				}
				devices.addAll(children);
			}
		}

		return devices;
	}

	@Override
	public Collection<Device> getBotzAndChildren(DeviceGroup dg) {
		// wraps the group in a selection to reuse the selection-based lookup
		return getBotzAndChildren(new StructuredSelection(dg));
	}

	private void handleEventChannel(final MaintenanceModeScheduleEvent event) {
		// Runs on the display thread through asyncExec, so schedule listeners may touch widgets.
		// Entries that are null, and event types other than create, update and delete, are
		// ignored.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (event.getEntry() != null) {
					MaintModeScheduleEntry schedule = (MaintModeScheduleEntry) event.getEntry();
					if (event.getType() == SchedulerEvent.Type.CREATE) {
						// The cache is updated before listeners are called, so a listener that
						// reads getMaintenanceModeSchedules already sees the change.
						maintModeScheduleMap.put(schedule.getId(), schedule);
						for (Object listener : maintenanceModeScheduleObservers.getListeners()) {
							IMaintenanceModeScheduleListener modelListener = (IMaintenanceModeScheduleListener) listener;
							modelListener.maintenanceModeScheduleAdded(schedule);
						}
					}
					else if (event.getType() == SchedulerEvent.Type.UPDATE) {
						maintModeScheduleMap.put(schedule.getId(), schedule);
						for (Object listener : maintenanceModeScheduleObservers.getListeners()) {
							IMaintenanceModeScheduleListener modelListener = (IMaintenanceModeScheduleListener) listener;
							modelListener.maintenanceModeScheduleUpdated(schedule);
						}
					}
					else if (event.getType() == SchedulerEvent.Type.DELETE) {
						// Removes the entry by id, then passes the entry carried by the event to
						// the listeners.
						maintModeScheduleMap.remove(schedule.getId());
						for (Object listener : maintenanceModeScheduleObservers.getListeners()) {
							IMaintenanceModeScheduleListener modelListener = (IMaintenanceModeScheduleListener) listener;
							modelListener.maintenanceModeScheduleRemoved(schedule);
						}
					}
				}
			}
		});
	}

	private void handleEventChannel(final DeviceCompositeEvent event) {
		// Counted before submission so that getQueueSize includes the batch while it waits behind
		// earlier ones.
		queuedEvents.incrementAndGet();
		executor.execute(new Runnable() {

			@Override
			public void run() {
				// The six maps are created only when needed, so a category with no events triggers
				// no listener call. Keying by id means a later event for the same device replaces
				// an earlier one in that category.
				Map<String, Device> devicesToAdd = null;
				Map<String, Device> devicesToUpdate = null;
				Map<String, Device> devicesToDelete = null;
				Map<String, Device> botsToAdd = null;
				Map<String, Device> botsToUpdate = null;
				Map<String, Device> botsToDelete = null;
				// The timestamp is passed to bot listeners only.
				long timestamp = event.getTimestamp();
				for (DeviceEvent deviceEvent : event.getEvents()) {
					Device device = deviceEvent.getDevice();
					if (deviceEvent.isCreate()) {
						// addDevice may store the device as server instead of putting it in the
						// map, but it is still reported as added.
						addDevice(device);

						if (devicesToAdd == null) {
							devicesToAdd = new HashMap<String, Device>();
						}
						devicesToAdd.put(device.getId(), device);
						if (deviceBelongsToBot(device)) {
							if (botsToAdd == null) {
								botsToAdd = new HashMap<String, Device>();
							}
							botsToAdd.put(device.getId(), device);
						}
					}
					else if (deviceEvent.isDelete()) {
						// Removal happens whether or not the id was in the map.
						devices.remove(device.getId());

						if (devicesToDelete == null) {
							devicesToDelete = new HashMap<String, Device>();
						}
						devicesToDelete.put(device.getId(), device);
						if (deviceBelongsToBot(device)) {
							if (botsToDelete == null) {
								botsToDelete = new HashMap<String, Device>();
							}
							botsToDelete.put(device.getId(), device);
						}
					}
					else if (deviceEvent.isUpdate()) {
						// updateDevice ignores ids that are not already known, yet the device is
						// still reported to listeners as changed.
						updateDevice(device);
						if (devicesToUpdate == null) {
							devicesToUpdate = new HashMap<String, Device>();
						}
						devicesToUpdate.put(device.getId(), device);
						if (deviceBelongsToBot(device)) {
							if (botsToUpdate == null) {
								botsToUpdate = new HashMap<String, Device>();
							}
							botsToUpdate.put(device.getId(), device);
						}
					}
				}

				// Device listeners are called in the order added, changed, removed; bot listeners
				// after them in the order added, removed, changed. All calls run on the worker
				// thread, not the display thread.
				if (devicesToAdd != null && !devicesToAdd.isEmpty()) {
					for (Object observer : deviceModelObservers.getListeners()) {
						IDeviceModelListener modelListener = (IDeviceModelListener) observer;
						modelListener.devicesAdded(devicesToAdd);
					}
				}

				if (devicesToUpdate != null && !devicesToUpdate.isEmpty()) {
					for (Object observer : deviceModelObservers.getListeners()) {
						IDeviceModelListener modelListener = (IDeviceModelListener) observer;
						modelListener.devicesChanged(devicesToUpdate);
					}
				}

				if (devicesToDelete != null && !devicesToDelete.isEmpty()) {
					for (Object observer : deviceModelObservers.getListeners()) {
						IDeviceModelListener modelListener = (IDeviceModelListener) observer;
						modelListener.devicesRemoved(devicesToDelete);
					}
				}

				if (botsToAdd != null && !botsToAdd.isEmpty()) {
					for (Object observer : botModelObservers.getListeners()) {
						IBotModelListener modelListener = (IBotModelListener) observer;
						modelListener.botsAdded(botsToAdd, timestamp);
					}
				}

				if (botsToDelete != null && !botsToDelete.isEmpty()) {
					for (Object observer : botModelObservers.getListeners()) {
						IBotModelListener modelListener = (IBotModelListener) observer;
						modelListener.botsRemoved(botsToDelete, timestamp);
					}
				}

				if (botsToUpdate != null && !botsToUpdate.isEmpty()) {
					for (Object observer : botModelObservers.getListeners()) {
						IBotModelListener modelListener = (IBotModelListener) observer;
						modelListener.botsChanged(botsToUpdate, timestamp);
					}
				}

				// Decremented only after every listener has returned, so a queue size of zero
				// means no batch is pending or running.
				queuedEvents.decrementAndGet();
			}

			// Accepts any bot that is not the server, and any other device whose bot id is set and
			// differs from the server's id. A pod whose botId is the server's id goes only to
			// device listeners. For non-bot devices with a bot id, server must already be set.
			private boolean deviceBelongsToBot(Device device) {
				if (device instanceof Bot) {
					Bot bot = (Bot) device;
					if (!bot.isServer()) {
						return true;
					}
				}
				else if (device.getBotId() != null && !device.getBotId().equals(server.getId())) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Replaces the entry only when the id already exists, so an update for an unknown device never
	 * adds it. Null is ignored.
	 */
	private void updateDevice(Device device) {
		if (device != null) {
			if (devices.get(device.getId()) != null) {
				devices.put(device.getId(), device);
			}
		}
	}

	/**
	 * A virtual bot or enclosure is never put in the map. A virtual bot becomes the server, and
	 * any other enclosure is dropped entirely.
	 */
	private void addDevice(Device device) {
		if (device != null && !DeviceUtils.isVirtualBotOrEnclosure(device)) {
			devices.put(device.getId(), device);
		}
		else if (DeviceUtils.isVirtualBot(device)) {
			server = device;
		}
	}

	@Override
	public Device getServer() {
		return server;
	}

	@Override
	public List<Bot> getAllBotz(boolean includeVBot) {
		// The virtual bot is kept apart from the map, so it is added to a copy when asked for.
		Collection<Device> devs = new ArrayList<Device>(devices.values());
		if (includeVBot && getServer() != null) {
			devs.add(getServer());
		}
		// The copy keeps the map unchanged when the server is added.
		return getBotz(devs);
	}

	/**
	 * Keeps only Bot instances, in iteration order.
	 */
	private List<Bot> getBotz(Collection<Device> devs) {
		List<Bot> botz = new ArrayList<Bot>();
		for (Device device : devs) {
			if (device instanceof Bot) {
				botz.add((Bot) device);
			}
		}
		return botz;
	}

	/**
	 * Uses the group lookup above, so a root group yields every bot in the map, but never the
	 * server.
	 */
	public List<Bot> getBotz(DeviceGroup deviceGroup) {
		Collection<Device> devs = getDeviceListFromGroup(deviceGroup);
		return getBotz(devs);
	}

	@Override
	public Bot getParentBot(Device device) {
		Bot parentBot = null;
		if (device instanceof Bot) {
			parentBot = (Bot) device;
		}
		else if (getServer() != null && device != null && getServer().getId().equals(device.getBotId())) {
			parentBot = (Bot) getServer();
		}
		else if (device != null && device.getBotId() != null) {
			parentBot = (Bot) devices.get(device.getBotId());
		}

		return parentBot;
	}

	@Override
	public Device getDevice(String deviceId) {
		// Returns null for an unknown id or before anything was added.
		return this.devices.get(deviceId);
	}

	@Override
	public Collection<Device> getDevices(Collection<String> deviceIds) {
		Set<Device> devices = new HashSet<Device>();
		for (String deviceId : deviceIds) {
			devices.add(getDevice(deviceId));
		}
		return devices;
	}

	@Override
	public Collection<Device> removeWallbotsPods(Collection<Device> deviceListFromGroup) {
		Collection<Device> newList = new ArrayList<Device>();
		newList.addAll(deviceListFromGroup);
		List<Device> removeList = new ArrayList<Device>();
		for (Device device : deviceListFromGroup) {
			if ((device instanceof Pod) && (((Pod) device).isBase())) {
				removeList.add(device);
			}
		}
		newList.removeAll(removeList);
		return newList;
	}

	@Override
	public Device findCameraFromAlertClip(String deviceIdFromClip, String cameraVarIdFromClip) {
		Pod alertingDevice = (Pod) getDevice(deviceIdFromClip);
		Bot parentBot = getParentBot(alertingDevice);
		if (parentBot == null) {
			for (String deviceId : devices.keySet()) {
				// Iteration order of a ConcurrentHashMap is unspecified, so when several ids
				// match, which one is returned is arbitrary.
				if (deviceId.contains(cameraVarIdFromClip.split("_CAMERA")[0])) {
					return devices.get(deviceId);
				}
			}
		}
		else {
			List<Device> children = getChildren(parentBot);
			for (Device device : children) {
				if (device.getId().contains(cameraVarIdFromClip.split("_CAMERA")[0])) {
					return device;
				}
			}
		}
		return alertingDevice;
	}

	@Override
	public List<Device> getDeviceListFromCurrentSelection(ISelection currentSelection, boolean botzOnly) {

		List<Device> filteredList = new ArrayList<Device>();

		if (currentSelection instanceof StructuredSelection) {
			Collection<Device> allDevicesWithPerm;
			if (botzOnly) {
				// Both permission lookups may come from the per-permission cache, so the result
				// can lag behind group changes until resetPermsCache runs.
				allDevicesWithPerm = getAllBotzWithPerm(Permission.PERM_BOT_VIEW_SENSORS);
			}
			else {
				allDevicesWithPerm = getAllDevicesWithPerm(Permission.PERM_BOT_VIEW_SENSORS);
			}
			StructuredSelection selection = (StructuredSelection) currentSelection;
			if (selection.getFirstElement() != null) {
				List list = selection.toList();
				for (Object object : list) {
					if (object instanceof Device) {

						Device device = Platform.getAdapterManager().getAdapter(object, Device.class);
						if (device instanceof Bot) {
							List<Device> children = getChildren((Bot) device);
							for (Device device2 : children) {
								// contains is a linear scan, so removing duplicates costs time
								// proportional to the list size for each device added.
								if (!filteredList.contains(device2)) {
									filteredList.add(device2);
								}
							}
							if (!filteredList.contains(device)) {
								filteredList.add(device);
							}
						}
						else if ((device != null) && (allDevicesWithPerm.contains(device))) {
							if (!filteredList.contains(device)) {
								filteredList.add(device);
							}
						}
					}
					else if (object instanceof DeviceGroup) {
						// The group is wrapped in a list to use the multi-group lookup, which
						// returns the whole map for a root group.
						List<DeviceGroup> group = new ArrayList<DeviceGroup>();
						group.add((DeviceGroup) object);
						Collection<Device> selectedList = getDeviceListFromGroup(group);
						for (Device device : selectedList) {
							if (device instanceof Bot) {
								List<Device> children = getChildren((Bot) device);
								for (Device device2 : children) {
									if (!filteredList.contains(device2)) {
										filteredList.add(device2);
									}
								}
								if (!filteredList.contains(device)) {
									filteredList.add(device);
								}
							}
							else if ((device != null) && (allDevicesWithPerm.contains(device))) {
								if (!filteredList.contains(device)) {
									filteredList.add(device);
								}
							}
						}
					}
					else if (object instanceof Sensor) {
						// A sensor adds the pod it belongs to, looked up by id, without a
						// permission or duplicate check.
						String parentId = ((Sensor) object).getPodId();
						filteredList.add(getDevice(parentId));
					}
					else {
						// Other selection elements, such as tree wrappers, are turned into a
						// Device through the adapter manager, and those that cannot be adapted are
						// skipped.
						Device device = Platform.getAdapterManager().getAdapter(object, Device.class);
						if (device != null) {
							if (device instanceof Bot) {
								List<Device> children = getChildren((Bot) device);
								for (Device device2 : children) {
									if (!filteredList.contains(device2)) {
										filteredList.add(device2);
									}
								}
								if (!filteredList.contains(device)) {
									filteredList.add(device);
								}
							}
							else if (allDevicesWithPerm.contains(device)) {
								if (!filteredList.contains(device)) {
									filteredList.add(device);
								}
							}
						}
					}
				}
			}
		}

		return filteredList;
	}

	@Override
	public Collection<Device> getAllBotzWithPerm(Permission... permissions) {
		Set<Device> filteredDevices = new HashSet<Device>();
		// if the user is an admin, then it would bypass any permission tests. Just add everything. This will also avoid
		// the addition of the pods to the collection.
		if (ServerConnectionData.getInstance().getUser().isAdmin()) {
			for (Device device : getDeviceMap().values()) {
				if (device instanceof Bot) {
					filteredDevices.add(device);
				}
			}
		}
		else {
			// results of single-permission queries are cached until resetPermsCache()
			if (permissions != null && permissions.length == 1) {
				Set<Device> tempSet = botzPermMap.get(permissions[0]);
				if (tempSet != null) {
					filteredDevices = tempSet;
				}
				else {
					for (Device device : getDeviceMap().values()) {
						if (device instanceof Bot) {
							if (testReceiver(device, permissions)) {
								filteredDevices.add(device);
							}
						}
					}
					botzPermMap.put(permissions[0], filteredDevices);
				}
			}
			else {
				for (Device device : getDeviceMap().values()) {
					if (device instanceof Bot) {
						if (testReceiver(device, permissions)) {
							filteredDevices.add(device);
						}
					}
				}
			}

		}
		return filteredDevices;
	}

	@Override
	public Collection<Device> getAllDevicesWithPerm(Permission... permissions) {
		Set<Device> filteredDevices = new HashSet<Device>();

		// if the user is an admin, then it would bypass any permission tests. Just add everything.
		if (ServerConnectionData.getInstance().getUser().isAdmin()) {
			filteredDevices.addAll(getDeviceMap().values());
		}
		else {
			// results of single-permission queries are cached until resetPermsCache()
			if (permissions != null && permissions.length == 1) {
				Set<Device> tempSet = devicesPermMap.get(permissions[0]);
				if (tempSet != null) {
					filteredDevices = tempSet;
				}
				else {
					for (Device device : getDeviceMap().values()) {
						if (testReceiver(device, permissions)) {
							filteredDevices.add(device);
						}
					}
					devicesPermMap.put(permissions[0], filteredDevices);
				}
			}
			else {

				for (Device device : getDeviceMap().values()) {
					if (testReceiver(device, permissions)) {
						filteredDevices.add(device);
					}
				}
			}
		}

		return filteredDevices;
	}

	@Override
	public void resetPermsCache() {
		// In this class nothing else empties these caches, so permission results stay as first
		// computed until this is called.
		devicesPermMap.clear();
		botzPermMap.clear();
	}

	/**
	 * Groups are checked against their own permissions. Anything else is treated as a Device,
	 * directly or through the adapter manager, and an object that cannot be adapted fails.
	 */
	private boolean testReceiver(Object receiver, Permission... permissions) {
		if (receiver instanceof DeviceGroup) {
			return testDeviceGroup(PlatformUI.getWorkbench().getService(IDeviceGroupService.class), (DeviceGroup) receiver, permissions);
		}
		else {
			Device device = null;
			if (receiver instanceof Device) {
				device = (Device) receiver;
			}
			else {
				device = Platform.getAdapterManager().getAdapter(receiver, Device.class);
			}

			return device != null && testDevice(device, permissions);
		}
	}

	/**
	 * Every requested permission must be present. An empty permission list passes.
	 */
	private boolean testDeviceGroup(IDeviceGroupService deviceGroupService, DeviceGroup deviceGroup, Permission... permissions) {
		boolean result = true;

		Set<Permission> groupPermissions = getGroupPermissions(deviceGroupService, deviceGroup);
		for (Permission permission : permissions) {
			if (!groupPermissions.contains(permission)) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Permissions are the union over every group containing the device, so each requested
	 * permission may come from a different group. For example, with VIEW from group A and EDIT
	 * from group B, a request for both passes. A device in no group has no permissions and fails
	 * unless the request is empty.
	 */
	private boolean testDevice(Device device, Permission... permissions) {
		boolean result = true;

		IDeviceGroupService groupService = PlatformUI.getWorkbench().getService(IDeviceGroupService.class);
		Bot bot = getParentBot(device);
		List<DeviceGroup> groupsContainingDevice = groupService.getAllGroupsContainingDevice(device, bot);
		Set<Permission> groupPermissions = getGroupPermissions(groupService, groupsContainingDevice.toArray(new DeviceGroup[0]));
		for (Permission permission : permissions) {
			if (!groupPermissions.contains(permission)) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Computes the user's permissions for each group with SecurityUtils, passing all known groups,
	 * and returns the union.
	 */
	private Set<Permission> getGroupPermissions(IDeviceGroupService groupService, DeviceGroup... groups) {
		Set<Permission> permissions = new HashSet<Permission>();
		IUser user = ServerConnectionData.getInstance().getUser();
		for (DeviceGroup group : groups) {
			Set<Permission> groupPermissions = SecurityUtils.calculateUserPermissions(user, group, groupService.getGroups().values());
			permissions.addAll(groupPermissions);
		}
		return permissions;
	}

	@Override
	public boolean isPod(Object device) {
		if (device instanceof Device) {
			if (device instanceof Bot) {
				return false;
			}
			else {
				Bot parentBot = getParentBot((Device) device);
				// parent bot is the server
				if (parentBot != null && parentBot.getId().equals(getServer().getId())) {
					return false;
				}
				// parent bot is not the server
				else {
					return true;
				}
			}
		}
		else {
			return false;
		}

	}

	@Override
	public void addDeviceModelListener(IDeviceModelListener observer) {
		// ListenerList ignores a listener that is already registered, so repeated registration
		// does not cause double notification.
		deviceModelObservers.add(observer);
	}

	@Override
	public void removeDeviceModelListener(IDeviceModelListener observer) {
		deviceModelObservers.remove(observer);
	}

	@Override
	public void addBotModelListener(IBotModelListener observer) {
		botModelObservers.add(observer);
	}

	@Override
	public void removeBotModelListener(IBotModelListener observer) {
		botModelObservers.remove(observer);
	}

	@Override
	public void modifyDevice(Device device) {
		// The request's outcome is not checked here, and the local map is not changed by this
		// call.
		UpdateDeviceRequester udr = new UpdateDeviceRequester(ServerConnectionData.getInstance().getHost(), device);
		udr.run();
	}

	@Override
	public void deleteDevices(List<Device> devices) {

		boolean runBotReq = false;
		boolean runPodReq = false;
		DeleteBotRequester botReq = new DeleteBotRequester(ServerConnectionData.getInstance().getHost());
		DeletePodRequester podReq = new DeletePodRequester(ServerConnectionData.getInstance().getHost());

		for (Device device : devices) {
			if (device instanceof Bot) {
				runBotReq = true;
				botReq.add(device.getId());
			}
			else if (device instanceof Pod) {
				runPodReq = true;
				podReq.deletePod(device.getBotId(), device.getId());
			}

		}

		if (runBotReq) {
			botReq.run();
		}

		if (runPodReq) {
			// send pod deletions in batches
			podReq.setBatchSize(200);
			podReq.run();
		}

	}

	@Override
	public void scanDevices(List<String> deviceIds) {
		// All ids go in one scan request. Each known pod that supports REST camera polling then
		// gets its own extra poll request, and unknown ids are skipped for that step.
		ScanNowRequester scanNow = new ScanNowRequester(deviceIds);
		scanNow.run();
		for (String id : deviceIds) {
			Device device = getDevice(id);
			if (device instanceof Pod && ((Pod) device).supportsRestCameraPolling()) {
				scanForRestCameras(id);
			}
		}
	}

	@Override
	public void scanForRestCameras(String deviceId) {
		PollRestCameraDeviceRequester req = new PollRestCameraDeviceRequester(ServerConnectionData.getInstance().getHost(), deviceId);
		req.run();
	}

	@Override
	public Collection<Device> getDevice(Device device) {
		DevicesRequester devicesReq = new DevicesRequester(ServerConnectionData.getInstance().getHost());
		devicesReq.addDevice(device);
		devicesReq.run();
		return devicesReq.getDevices();
	}

	@Override
	public Collection<Device> getUpdatedDevices(Collection<Device> devices) {
		DevicesRequester devicesReq = new DevicesRequester(ServerConnectionData.getInstance().getHost());
		for (Device device : devices) {
			devicesReq.addDevice(device);
		}
		devicesReq.run();
		return devicesReq.getDevices();
	}

	@Override
	public boolean loadImageFromCamera(Host botHost, String cameraId, String cameraModeId, IProcessCameraImage callback) {
		GetCameraImageRequester gcir = new GetCameraImageRequester(ServerConnectionData.getInstance().getHost(), botHost, cameraId, cameraModeId, callback);
		gcir.run();
		return gcir.isSuccess();
	}

	@Override
	public boolean loadImageFromRestCamera(String cameraId, IProcessCameraImage callback) {
		GetRestCameraImageRequester gcir = new GetRestCameraImageRequester(ServerConnectionData.getInstance().getHost(), cameraId, callback);
		gcir.run();
		return gcir.isSuccess();
	}

	@Override
	public void putDevicesInMaintenanceMode(Collection<Device> devices, String comment) {
		List<String> ids = new ArrayList<String>();
		for (Device device : devices) {
			ids.add(device.getId());
		}
		SetMaintenanceModeRequester smmreq = new SetMaintenanceModeRequester(ServerConnectionData.getInstance().getHost(), true, comment, ids.toArray(new String[ids.size()]));
		smmreq.run();
	}

	@Override
	public String takeDevicesOutOfMaintenanceMode(Collection<Device> devices, String comment) {

		List<String> ids = new ArrayList<String>();
		for (Device device : devices) {
			ids.add(device.getId());
		}

		SetMaintenanceModeRequester smmreq = new SetMaintenanceModeRequester(ServerConnectionData.getInstance().getHost(), false, comment, ids.toArray(new String[ids.size()]));
		smmreq.run();

		// Not enough licenses
		if (smmreq.getURLReturnCode() == 409 && ((UnresolvedMemo) smmreq.getHttpError().getMemo()).getMsgKey().equals("mm.insufficient.license.count")) {
			return "mm.insufficient.license.count";
		}

		return null;
	}

	@Override
	public String scheduleMaintenanceModeEntrance(Collection<Device> devices, Long enterTime, String comment) {
		// Removing duplicates relies on equals of the var ids built by VarUtils.makeVarID. The
		// method always returns null, whatever the request's outcome.
		List<nbVarVarID> ids = new ArrayList<nbVarVarID>();
		for (Device device : devices) {
			nbVarVarID id = VarUtils.makeVarID(device.getId());
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}

		AddMaintModeScheduleRequester enterSchedReq = new AddMaintModeScheduleRequester(ServerConnectionData.getInstance().getHost(), ids, true, enterTime, comment);
		enterSchedReq.run();
		return null;
	}

	@Override
	public String scheduleMaintenanceModeExit(Collection<Device> devices, Long exitTime, String comment) {
		// Mirrors the entrance form with false, so the schedule takes devices out of maintenance
		// mode; it also always returns null.
		List<nbVarVarID> ids = new ArrayList<nbVarVarID>();
		for (Device device : devices) {
			nbVarVarID id = VarUtils.makeVarID(device.getId());
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}

		AddMaintModeScheduleRequester exitSchedReq = new AddMaintModeScheduleRequester(ServerConnectionData.getInstance().getHost(), ids, false, exitTime, comment);
		exitSchedReq.run();
		return null;
	}

	@Override
	public Collection<MaintModeScheduleEntry> getMaintenanceModeSchedules() {
		GetMaintenanceModeSchedulesRequester req = new GetMaintenanceModeSchedulesRequester(ServerConnectionData.getInstance().getHost());
		req.run();
		if (req.isSuccess()) {
			Collection<MaintModeScheduleEntry> schedules = req.getSchedules();
			for (MaintModeScheduleEntry schedule : schedules) {
				maintModeScheduleMap.put(schedule.getId(), schedule);
			}
		}
		return maintModeScheduleMap.values();
	}

	@Override
	public Collection<MaintModeScheduleEntry> getEntranceMaintModeSchedules() {
		// Entrance schedules are those whose MM state is true; each call triggers a server fetch.
		Collection<MaintModeScheduleEntry> schedules = getMaintenanceModeSchedules();
		Collection<MaintModeScheduleEntry> entrances = new ArrayList<MaintModeScheduleEntry>();
		for (MaintModeScheduleEntry sched : schedules) {
			if (sched.getMMState()) {
				entrances.add(sched);
			}
		}
		return entrances;
	}

	@Override
	public Collection<MaintModeScheduleEntry> getExitMaintModeSchedules() {
		// Exit schedules are those whose MM state is false, again fetched fresh.
		Collection<MaintModeScheduleEntry> schedules = getMaintenanceModeSchedules();
		Collection<MaintModeScheduleEntry> exits = new ArrayList<MaintModeScheduleEntry>();
		for (MaintModeScheduleEntry sched : schedules) {
			if (!sched.getMMState()) {
				exits.add(sched);
			}
		}
		return exits;
	}

	@Override
	public void deleteMaintenanceModeSchedule(MaintModeScheduleEntry schedule) {
		// Only the server request is made here; the cache drops the entry when a delete event
		// arrives.
		DeleteMaintenanceModeScheduleRequester req = new DeleteMaintenanceModeScheduleRequester(ServerConnectionData.getInstance().getHost(), schedule.getId());
		req.run();
	}

	@Override
	public void addDevicesToMaintModeSchedule(MaintModeScheduleEntry schedule, Collection<Device> devices) {
		// Adds to the schedule's own id collection in place, skipping ids already present, and
		// then sends the whole schedule.
		Collection<nbVarVarID> ids = schedule.getDeviceIds();
		for (Device device : devices) {
			nbVarVarID id = VarUtils.makeVarID(device.getId());
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		editMaintenanceModeSchedule(schedule);
	}

	@Override
	public void removeDevicesFromMaintModeSchedule(MaintModeScheduleEntry schedule, Collection<Device> devices) {
		// Ids that are not in the schedule are ignored by remove, and the edited schedule is sent
		// in full.
		Collection<nbVarVarID> ids = schedule.getDeviceIds();
		for (Device device : devices) {
			nbVarVarID id = VarUtils.makeVarID(device.getId());
			ids.remove(id);
		}
		editMaintenanceModeSchedule(schedule);
	}

	@Override
	public void editCommentMaintModeSchedule(MaintModeScheduleEntry schedule, String comment) {
		// The passed entry is changed before the request, so it keeps the new notes even if the
		// request fails.
		schedule.setNotes(comment);
		editMaintenanceModeSchedule(schedule);
	}

	@Override
	public void editTimeMaintModeSchedule(MaintModeScheduleEntry schedule, Long time) {
		// As with the notes edit, the entry holds the new fire time whatever the request's
		// outcome.
		schedule.setNextFireTime(time);
		editMaintenanceModeSchedule(schedule);
	}

	@Override
	public void editMaintenanceModeSchedule(MaintModeScheduleEntry schedule) {
		EditMaintenanceModeScheduleRequester req = new EditMaintenanceModeScheduleRequester(ServerConnectionData.getInstance().getHost(), schedule);
		req.run();
	}

	@Override
	public void addMaintenanceModeScheduleListener(IMaintenanceModeScheduleListener listener) {
		maintenanceModeScheduleObservers.add(listener);
	}

	@Override
	public void removeMaintenanceModeScheduleListener(IMaintenanceModeScheduleListener listener) {
		maintenanceModeScheduleObservers.remove(listener);
	}

	@Override
	public int getQueueSize() {
		// Counts composite event batches that are waiting or running on the worker thread.
		return queuedEvents.get();
	}

	@Override
	public void setDeviceType(String deviceId, String newType) {
		SetUserDefinedDeviceTypeRequester devTypeReq = new SetUserDefinedDeviceTypeRequester(ServerConnectionData.getInstance().getHost(), deviceId, newType);
		devTypeReq.run();
	}

	@Override
	public boolean setDeviceLabelProperties(String deviceId, boolean useDefaultLabel, String deviceLabel) {
		// True only when the request succeeded and the server's result is true.
		SetDeviceLabelPropertiesRequester req = new SetDeviceLabelPropertiesRequester(ServerConnectionData.getInstance().getHost(), deviceId, useDefaultLabel, deviceLabel);
		req.run();

		return req.isSuccess() && req.getResult();
	}

	// Fetches the devices that are not yet known locally and feeds them into the model as new devices.
	@Override
	public void processDevicesAddedToGroup(Set<String> deviceIds) {

		DevicesRequester requester = null;

		// Only ids missing from the local model are requested. The requester is created lazily, so
		// no request is made when all ids are already known.
		for (String deviceId : deviceIds) {
			if (null == getDevice(deviceId)) {
				if (requester == null) {
					requester = new DevicesRequester(ServerConnectionData.getInstance().getHost());
				}
				requester.addDeviceId(deviceId);
			}
		}

		if (requester != null) {
			requester.run();
			Collection<Device> newDevices = requester.getDevices();
			if (!newDevices.isEmpty()) {
				// Wrapping the fetched devices in a composite event sends them through the same
				// worker-thread path, map update and listener notifications as server events.
				DeviceCompositeEvent dce = new DeviceCompositeEvent();
				for (Device device : newDevices) {
					dce.add(new DeviceEvent(device, 0));
				}

				handleEventChannel(dce);
			}
		}

	}

	// Asks the server whether the user still has access to each device and removes the devices
	// that are no longer accessible from the model.
	@Override
	public void processDevicesRemovedFromGroup(Set<String> deviceIds) {
		// All ids are checked in a single request.
		GetDeviceAccessRequester requester = new GetDeviceAccessRequester(ServerConnectionData.getInstance().getHost());

		for (String deviceId : deviceIds) {
			requester.addDeviceId(deviceId);
		}

		requester.run();

		Map<String, Boolean> deviceAccessMap = requester.getDeviceAccessMap();
		if (deviceAccessMap != null) {
			DeviceCompositeEvent dce = new DeviceCompositeEvent();
			for (String deviceId : deviceAccessMap.keySet()) {
				Boolean deviceAccess = deviceAccessMap.get(deviceId);
				// Ids the user can still access are skipped, and so are inaccessible ids the model
				// does not hold.
				if (!deviceAccess) {
					Device deviceToDelete = getDevice(deviceId);
					if (deviceToDelete != null) {
						dce.add(new DeviceEvent(deviceToDelete, 2));
					}
				}
			}
			// A batch is submitted only when at least one device is to be removed, so getQueueSize
			// is not bumped for nothing.
			if (!dce.getEvents().isEmpty()) {
				handleEventChannel(dce);
			}
		}
	}

	@Override
	public Collection<Pod> getRestCameraPods() {
		// Makes a fresh server request on every call; nothing is cached.
		GetRestCameraPodsRequester req = new GetRestCameraPodsRequester(ServerConnectionData.getInstance().getHost());
		req.run();
		return req.getRestCameraPods();
	}

	@Override
	public boolean isRestCameraPod(Pod pod) {
		// Compares by id against a freshly fetched list, so each call costs one server request.
		Collection<Pod> pods = getRestCameraPods();

		boolean isRestCameraPod = false;

		for (Pod restPod : pods) {
			if (restPod.getId().equals(pod.getId())) {
				isRestCameraPod = true;
				break;
			}
		}

		return isRestCameraPod;
	}

}
