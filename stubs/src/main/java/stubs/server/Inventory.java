// Stand-in for the monitoring server's device inventory: answers the inventory paths from the server's devices and
// turns each change into the DeviceCompositeEvent the clients listen for.
package stubs.server;

import com.netbotz.model.devices.DeviceEvent;
import com.netbotz.xfer.events.DeviceCompositeEvent;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.usergroup.IUser;

import java.util.ArrayList;
import java.util.List;

public class Inventory {

	/** DeviceEvent's type codes. */
	public static final int CREATE = 0, UPDATE = 1, DELETE = 2;

	private final StandInServer server;

	Inventory(StandInServer server) {
		this.server = server;
		server.handle("/nbc/compress/devicegroup/devices", (request, reply) -> reply.writeObject(snapshot(server.sessionUser)));
		server.handle("/nbc/compress/inventory/devices", (request, reply) -> {
			List<Device> found = new ArrayList<Device>();
			for (String id : request.all("nbDeviceID")) {
				Device device = server.devices.get(id);
				if (device != null) {
					found.add(device);
				}
			}
			reply.writeObject(found);
		});
	}

	/** Adds the devices (or replaces those with the same id) and tells the clients they were created. */
	public void add(Device... devices) {
		change(CREATE, devices);
	}

	/** Replaces the devices with the same ids and tells the clients they were updated. */
	public void update(Device... devices) {
		change(UPDATE, devices);
	}

	/** Removes the devices with these ids and tells the clients; unknown ids are skipped. */
	public void remove(String... ids) {
		List<Device> removed = new ArrayList<Device>();
		for (String id : ids) {
			Device device = server.devices.remove(id);
			if (device != null) {
				removed.add(device);
			}
		}
		publish(DELETE, removed);
	}

	private void change(int type, Device... devices) {
		List<Device> changed = new ArrayList<Device>();
		for (Device device : devices) {
			if (type == CREATE || server.devices.containsKey(device.getId())) {
				server.devices.put(device.getId(), device);
				changed.add(device);
			}
		}
		publish(type, changed);
	}

	private void publish(int type, List<Device> devices) {
		if (!devices.isEmpty()) {
			DeviceCompositeEvent event = new DeviceCompositeEvent();
			for (Device device : devices) {
				event.add(new DeviceEvent(device, type));
			}
			server.publish(event);
		}
	}

	/**
	 * The batch as the user sees it: its deletes, and its creates and updates of the devices the user reaches; null
	 * when none is left.
	 */
	DeviceCompositeEvent seenBy(IUser user, DeviceCompositeEvent event) {
		DeviceCompositeEvent seen = new DeviceCompositeEvent();
		for (DeviceEvent e : event.getEvents()) {
			if (e.isDelete() || visible(user, e.getDevice())) {
				seen.add(e);
			}
		}
		return seen.getEvents().isEmpty() ? null : seen.getEvents().size() == event.getEvents().size() ? event : seen;
	}

	/** The virtual bot, and the devices the user reaches. */
	private boolean visible(IUser user, Device device) {
		return device instanceof Bot && ((Bot) device).isServer() || server.deviceEdits.reaches(user, device);
	}

	private ArrayList<Device> snapshot(IUser user) {
		ArrayList<Device> seen = new ArrayList<Device>();
		synchronized (server.devices) {
			for (Device device : server.devices.values()) {
				if (visible(user, device)) {
					seen.add(device);
				}
			}
		}
		return seen;
	}
}
