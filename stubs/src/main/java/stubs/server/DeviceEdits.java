// Stand-in for the monitoring server's device editing: device records, labels and types, deleting appliances and
// pods, rescans and REST-camera poll restarts, which devices the session's user may reach, and group membership.
package stubs.server;

import com.netbotz.model.devices.DeviceLabelSettings;
import com.netbotz.xfer.events.DeviceGroupEvent;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.devices.DevicePredicate;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.devices.StaticDevicePredicate;
import com.obmenix.varlib.model.devices.impl.DeviceImpl;
import com.obmenix.varlib.model.security.SecurityUtils;
import com.obmenix.varlib.model.usergroup.IUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceEdits {

	/** How many rescans each device id was asked for. */
	public final Map<String, Integer> scans = new ConcurrentHashMap<String, Integer>();
	/** The REST-camera pods whose poll job was restarted, in order. */
	public final List<String> pollRestarts = new CopyOnWriteArrayList<String>();

	/** The label each relabelled device had before its first custom label: its default label. */
	private final Map<String, String> defaultLabels = new ConcurrentHashMap<String, String>();
	private final StandInServer server;

	@SuppressWarnings("unchecked")
	DeviceEdits(StandInServer server) {
		this.server = server;
		server.handle("/nbc/compress/inventory/updatedevice", (request, reply) -> {
			for (Device device : (List<Device>) request.xml("deviceList")) {
				server.inventory.update(device);
			}
		});
		server.handle("/nbc/compress/inventory/setDeviceLabelProperties", (request, reply) -> {
			DeviceLabelSettings settings = (DeviceLabelSettings) request.xml("settings");
			reply.writeObject(Boolean.valueOf(relabel(settings)));
		});
		server.handle("/nbc/compress/inventory/setUserDefinedDeviceType", (request, reply) -> {
			for (Map.Entry<String, String> e : ((Map<String, String>) request.xml("DeviceTypeMap")).entrySet()) {
				Device device = server.devices.get(e.getKey());
				if (device instanceof DeviceImpl) {
					((DeviceImpl) device).setType(e.getValue());
					server.inventory.update(device);
				}
			}
		});
		server.handle("/nbc/compress/inventory/delete", (request, reply) -> {
			List<String> gone = new ArrayList<String>();
			for (String id : request.all("deviceId")) {
				Device bot = server.devices.get(id);
				if (bot instanceof Bot && !((Bot) bot).isServer()) {
					gone.add(id);
					synchronized (server.devices) {
						for (Device device : server.devices.values()) {
							if (id.equals(device.getBotId()) && !id.equals(device.getId())) {
								gone.add(device.getId());
							}
						}
					}
				}
			}
			server.inventory.remove(gone.toArray(new String[0]));
		});
		server.handle("/nbc/compress/inventory/deletepod", (request, reply) -> {
			int batchSize = Integer.parseInt(request.get("batchsize"));
			List<String> gone = new ArrayList<String>();
			for (Map.Entry<String, Set<String>> e : ((Map<String, Set<String>>) request.xml("pods")).entrySet()) {
				for (String id : e.getValue()) {
					Device pod = server.devices.get(id);
					if (pod instanceof Pod && e.getKey().equals(pod.getBotId())) {
						gone.add(id);
					}
				}
			}
			// one event per batch; a batch size of 0 sends them all at once
			int step = batchSize > 0 ? batchSize : Math.max(1, gone.size());
			for (int i = 0; i < gone.size(); i += step) {
				server.inventory.remove(gone.subList(i, Math.min(gone.size(), i + step)).toArray(new String[0]));
			}
		});
		server.handle("/nbc/compress/devicescan/setScanNow", (request, reply) -> {
			for (String id : request.all("nbDeviceID")) {
				if (server.devices.containsKey(id)) {
					scans.merge(id, 1, Integer::sum);
				}
			}
		});
		server.handle("/nbc/compress/restbot/restartPollJob", (request, reply) -> {
			String id = (String) request.xml("deviceId");
			Device pod = server.devices.get(id);
			if (!(pod instanceof Pod) || !((Pod) pod).supportsRestCameraPolling()) {
				throw new StandInServer.Refused(404, "restbot.no.such.device");
			}
			pollRestarts.add(id);
		});
		server.handle("/nbc/compress/devicegroup/getdeviceaccess", (request, reply) -> {
			Map<String, Boolean> access = new HashMap<String, Boolean>();
			for (String id : request.all("deviceIds")) {
				access.put(id, Boolean.valueOf(reaches(server.sessionUser, server.devices.get(id))));
			}
			reply.writeObject(access);
		});
	}

	/**
	 * Gives the group exactly these static device ids and tells the clients, in a group update, which devices joined
	 * it and which left it.
	 */
	public void setGroupDevices(String groupId, Collection<String> deviceIds) {
		DeviceGroup group = server.groups.get(groupId);
		Set<String> added = new LinkedHashSet<String>(deviceIds);
		added.removeAll(group.getDeviceIds());
		Set<String> removed = new LinkedHashSet<String>(group.getDeviceIds());
		removed.removeAll(deviceIds);
		StaticDevicePredicate<Device> ids = new StaticDevicePredicate<Device>();
		for (String id : deviceIds) {
			ids.add(id);
		}
		DeviceGroup changed = group.clone();
		changed.setDevicePredicate(new DevicePredicate(ids, group.getDevicePredicate().getDynamicPredicate()));
		server.groups.put(groupId, changed);
		server.publish(new DeviceGroupEvent(changed, 1, added, removed));
	}

	/** Sets a custom label, or goes back to the default one; false for an unknown device or a blank custom label. */
	private boolean relabel(DeviceLabelSettings settings) {
		Device device = server.devices.get(settings.getDeviceId());
		if (!(device instanceof DeviceImpl)) {
			return false;
		}
		DeviceImpl changed = (DeviceImpl) device;
		if (settings.isUseDefaultLabel()) {
			String label = defaultLabels.remove(device.getId());
			if (label != null) {
				changed.setLabel(label);
			}
		}
		else if (settings.getLabel() == null || settings.getLabel().isBlank()) {
			return false;
		}
		else {
			defaultLabels.putIfAbsent(device.getId(), String.valueOf(device.getLabel()));
			changed.setLabel(settings.getLabel());
		}
		server.inventory.update(changed);
		return true;
	}

	/** An administrator reaches every device; anyone else the devices of the groups where a role gives them rights. */
	boolean reaches(IUser user, Device device) {
		if (user == null || device == null) {
			return false;
		}
		if (user.isAdmin()) {
			return true;
		}
		Device bot = device instanceof Bot ? device : server.devices.get(device.getBotId());
		List<DeviceGroup> all;
		synchronized (server.groups) {
			all = new ArrayList<DeviceGroup>(server.groups.values());
		}
		for (DeviceGroup group : all) {
			if (group.contains(device, bot instanceof Bot ? (Bot) bot : null)
					&& !SecurityUtils.calculateUserPermissions(user, group, all).isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
