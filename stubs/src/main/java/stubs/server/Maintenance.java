// Stand-in for the monitoring server's maintenance mode: which devices are in it (each device's own flag, sent to the
// clients as DeviceCompositeEvent updates) and the schedules that put devices in or take them out at a set time (sent
// as MaintenanceModeScheduleEvents), applied by the server when their time comes. A device leaving maintenance mode
// needs a monitoring licence, and this server has none to spare.
package stubs.server;

import com.netbotz.model.common.SchedulerEvent;
import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.netbotz.model.devices.MaintenanceModeScheduleEvent;
import com.obmenix.botzware.interfaces.nbVarVarID;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.impl.DeviceImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Maintenance {

	/** The memo key of the refusal to take devices out of maintenance mode for want of licences. */
	public static final String INSUFFICIENT_LICENCES = "mm.insufficient.license.count";

	/** Monitoring licences free for devices that leave maintenance mode: none, and nothing grants one. */
	private static final int SPARE_LICENCES = 0;

	private final StandInServer server;
	/** The schedules not yet applied, by id. */
	private final Map<String, MaintModeScheduleEntry> schedules = new LinkedHashMap<String, MaintModeScheduleEntry>();
	private int lastId;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "stand-in maintenance schedules");
		t.setDaemon(true);
		return t;
	});

	Maintenance(StandInServer server) {
		this.server = server;
		server.handle("/nbc/compress/maintenance/set",
				(request, reply) -> setMode(Arrays.asList((String[]) request.xml("devices")), (Boolean) request.xml("on")));
		server.handle("/nbc/compress/maintenance/addSchedule", (request, reply) -> {
			MaintModeScheduleEntry entry = (MaintModeScheduleEntry) request.xml("entry");
			synchronized (this) {
				entry.setId("mm-schedule-" + ++lastId);
				keep(SchedulerEvent.Type.CREATE, entry);
			}
		});
		server.handle("/nbc/compress/maintenance/edtSchedule", (request, reply) -> {
			MaintModeScheduleEntry entry = (MaintModeScheduleEntry) request.xml("entry");
			synchronized (this) {
				if (!schedules.containsKey(entry.getId())) {
					throw new StandInServer.Refused(404, "mm.schedule.not.found");
				}
				keep(SchedulerEvent.Type.UPDATE, entry);
			}
		});
		server.handle("/nbc/compress/maintenance/getSchedules", (request, reply) -> {
			synchronized (this) {
				reply.writeObject(new ArrayList<MaintModeScheduleEntry>(schedules.values()));
			}
		});
		server.handle("/nbc/compress/maintenance/delSchedule", (request, reply) -> {
			String id = (String) request.xml("id");
			synchronized (this) {
				MaintModeScheduleEntry entry = schedules.remove(id);
				if (entry == null) {
					throw new StandInServer.Refused(404, "mm.schedule.not.found");
				}
				server.publish(new MaintenanceModeScheduleEvent(SchedulerEvent.Type.DELETE, entry));
			}
		});
	}

	/**
	 * Puts the known devices among {@code ids} into maintenance mode, or takes them out, and sends the changed ones to
	 * the clients. Taking out needs one licence for each device now in maintenance mode; short of that, nothing
	 * changes and the request is refused with 409.
	 */
	private synchronized void setMode(Collection<String> ids, boolean on) throws Exception {
		List<Device> changed = new ArrayList<Device>();
		for (String id : new LinkedHashSet<String>(ids)) {
			Device device = server.devices.get(id);
			if (device != null && device.getMaintenanceMode() != on) {
				changed.add(device);
			}
		}
		if (!on && changed.size() > SPARE_LICENCES) {
			throw new StandInServer.Refused(409, INSUFFICIENT_LICENCES);
		}
		List<Device> copies = new ArrayList<Device>();
		for (Device device : changed) {
			DeviceImpl copy = copy(device);
			copy.setMaintenanceMode(on);
			copies.add(copy);
		}
		server.inventory.update(copies.toArray(new Device[0]));
	}

	/** Stores the entry, tells the clients, and sets the timer for its time. */
	private void keep(SchedulerEvent.Type type, MaintModeScheduleEntry entry) throws StandInServer.Refused {
		if (entry.getNextFireTime() == null) {
			throw new StandInServer.Refused(400, "mm.schedule.time.missing");
		}
		schedules.put(entry.getId(), entry);
		server.publish(new MaintenanceModeScheduleEvent(type, entry));
		timer.schedule(this::applyDue, Math.max(0, entry.getNextFireTime() - System.currentTimeMillis()),
				TimeUnit.MILLISECONDS);
	}

	/** Applies each schedule whose time has come, earliest first, and deletes it; a refused one is only deleted. */
	private synchronized void applyDue() {
		List<MaintModeScheduleEntry> due = new ArrayList<MaintModeScheduleEntry>();
		for (MaintModeScheduleEntry entry : schedules.values()) {
			if (entry.getNextFireTime() <= System.currentTimeMillis()) {
				due.add(entry);
			}
		}
		due.sort(Comparator.comparing(MaintModeScheduleEntry::getNextFireTime));
		for (MaintModeScheduleEntry entry : due) {
			schedules.remove(entry.getId());
			List<String> ids = new ArrayList<String>();
			for (nbVarVarID id : entry.getDeviceIds()) {
				ids.add(id.getId());
			}
			try {
				setMode(ids, entry.getMMState());
			}
			catch (Exception e) {
				System.out.println("stand-in server: maintenance schedule " + entry.getId() + " not applied: " + e.getMessage());
			}
			server.publish(new MaintenanceModeScheduleEvent(SchedulerEvent.Type.DELETE, entry));
		}
	}

	/** A copy of the device, so that events already published keep the state they told of. */
	private static DeviceImpl copy(Device device) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(device);
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			return (DeviceImpl) in.readObject();
		}
	}
}
