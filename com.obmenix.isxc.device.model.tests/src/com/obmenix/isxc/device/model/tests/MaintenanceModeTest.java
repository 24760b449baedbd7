/*
 * Tests putting devices into and out of maintenance mode, now and by schedule, through the
 * workbench IDeviceService against the server from StandIn.server(). A listener added before each
 * test and removed after it records every schedule event in heard and the last entry per id in
 * latest; tests wait on counts of those records because the model updates asynchronously. Pods
 * made by freshPod are removed and schedules deleted in finally blocks, so each test starts from
 * the same inventory and schedule list.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netbotz.model.common.SchedulerEvent;
import com.netbotz.model.devices.MaintModeScheduleEntry;
import com.netbotz.model.devices.MaintenanceModeScheduleEvent;
import com.obmenix.botzware.interfaces.nbVarVarID;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IMaintenanceModeScheduleListener;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.impl.PodImpl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.server.StandInServer;

/** Maintenance mode set now and by schedule, through DeviceService against the stand-in server. */
public class MaintenanceModeTest {

	/**
	 * One hour in milliseconds; schedules set this far ahead don't fire while the test runs.
	 */
	private static final long HOUR = 3600000L;

	private StandInServer server;
	private IDeviceService service;
	/** What the schedule listener heard, as "added id", "updated id", "removed id"; "off UI" if not on the UI thread. */
	private final List<String> heard = new CopyOnWriteArrayList<String>();
	/**
	 * Overwritten on every event, so after a series of edits it holds the schedule as the last
	 * event reported it.
	 */
	private final Map<String, MaintModeScheduleEntry> latest = new ConcurrentHashMap<String, MaintModeScheduleEntry>();
	private final IMaintenanceModeScheduleListener listener = new IMaintenanceModeScheduleListener() {
		public void maintenanceModeScheduleAdded(MaintModeScheduleEntry e) { hear("added", e); }
		public void maintenanceModeScheduleUpdated(MaintModeScheduleEntry e) { hear("updated", e); }
		public void maintenanceModeScheduleRemoved(MaintModeScheduleEntry e) { hear("removed", e); }
	};

	private void hear(String what, MaintModeScheduleEntry entry) {
		// Display.getCurrent() is null on a thread that isn't a display thread, so a callback
		// delivered off the UI thread is recorded as "off UI" instead of its event; the entry is
		// stored in latest either way.
		heard.add(Display.getCurrent() == null ? "off UI" : what + " " + entry.getId());
		latest.put(entry.getId(), entry);
	}

	@Before
	public void listen() throws Exception {
		server = StandIn.server();
		service = PlatformUI.getWorkbench().getService(IDeviceService.class);
		service.addMaintenanceModeScheduleListener(listener);
	}

	@After
	public void stopListening() {
		service.removeMaintenanceModeScheduleListener(listener);
	}

	/** Adds a fresh pod to the server (in maintenance mode if asked) and waits until the model holds it. */
	private Device freshPod(String id, boolean inMaintenanceMode) {
		// The maintenance flag is set before the pod is added, so the server holds it that way
		// from the start.
		PodImpl pod = StandIn.pod(id, "mm");
		pod.setMaintenanceMode(inMaintenanceMode);
		server.inventory.add(pod);
		StandIn.waitFor(() -> service.getDevice(id) != null);
		return service.getDevice(id);
	}

	/** Removes the pods from the server and waits until the model has dropped them. */
	private void remove(String... ids) {
		server.inventory.remove(ids);
		// Waits until every listed id is gone from the model, not just the first.
		StandIn.waitFor(() -> Arrays.stream(ids).allMatch(id -> service.getDevice(id) == null));
	}

	/** The one schedule in the list with these notes. */
	private static MaintModeScheduleEntry withNotes(Collection<MaintModeScheduleEntry> schedules, String notes) {
		MaintModeScheduleEntry found = null;
		for (MaintModeScheduleEntry entry : schedules) {
			if (notes.equals(entry.getNotes())) {
				// Fails the test if two schedules share the notes; null comes back when none has
				// them.
				assertNull("two schedules with notes " + notes, found);
				found = entry;
			}
		}
		return found;
	}

	private long count(String what) {
		// Matches by prefix, so "added" counts every "added <id>" record; "off UI" matches none of
		// the event words.
		return heard.stream().filter(h -> h.startsWith(what)).count();
	}

	@Test
	public void devicesPutInMaintenanceModeShowItInTheModel() throws Exception {
		try {
			Device pod = freshPod("mm-now", false);
			assertFalse(pod.getMaintenanceMode());
			service.putDevicesInMaintenanceMode(Collections.singleton(pod), "cabling");
			// Polls through getDevice until the model reports the change made on the server.
			StandIn.waitFor(() -> service.getDevice("mm-now").getMaintenanceMode());
		}
		finally {
			remove("mm-now");
		}
	}

	@Test
	public void takingDevicesOutIsRefusedForWantOfLicences() throws Exception {
		try {
			Device in = freshPod("mm-licence", true);
			Device out = freshPod("mm-licence-out", false);
			// Taking both out together is refused as a whole with this message key, and the server
			// keeps the first device in maintenance mode; a null return is the no-error answer.
			assertEquals("mm.insufficient.license.count", service.takeDevicesOutOfMaintenanceMode(Arrays.asList(in, out), null));
			assertTrue(server.devices.get("mm-licence").getMaintenanceMode());
			// A device already out of maintenance mode needs no licence.
			assertNull(service.takeDevicesOutOfMaintenanceMode(Collections.singleton(out), null));
		}
		finally {
			remove("mm-licence", "mm-licence-out");
		}
	}

	@Test
	public void schedulesAreMadeEditedListedAndDeletedOnTheServer() throws Exception {
		Device east = service.getDevice("east-sensors"), west = service.getDevice("west-sensors");
		long when = System.currentTimeMillis() + HOUR;
		// One entrance and one exit schedule, each announced by one added event.
		assertNull(service.scheduleMaintenanceModeEntrance(Collections.singleton(east), when, "enter"));
		assertNull(service.scheduleMaintenanceModeExit(Arrays.asList(east, west), when, "exit"));
		StandIn.waitFor(() -> count("added") == 2);
		// Entrance and exit schedules are listed apart: the exit schedule is not among the
		// entrance ones.
		MaintModeScheduleEntry enter = withNotes(service.getEntranceMaintModeSchedules(), "enter");
		MaintModeScheduleEntry exit = withNotes(service.getExitMaintModeSchedules(), "exit");
		assertNull(withNotes(service.getEntranceMaintModeSchedules(), "exit"));
		assertEquals(2, exit.getDeviceIds().size());
		try {
			// Four edits, each announced by one updated event, which is what the wait below
			// counts.
			service.addDevicesToMaintModeSchedule(enter, Collections.singleton(west));
			service.removeDevicesFromMaintModeSchedule(enter, Collections.singleton(east));
			service.editCommentMaintModeSchedule(enter, "moved");
			service.editTimeMaintModeSchedule(enter, when + 1000);
			StandIn.waitFor(() -> count("updated") == 4);
			MaintModeScheduleEntry edited = latest.get(enter.getId());
			// After adding west and removing east, the schedule holds only "west-sensors".
			assertEquals(Arrays.asList(new nbVarVarID("west-sensors")), edited.getDeviceIds());
			assertEquals("moved", edited.getNotes());
			assertEquals(Long.valueOf(when + 1000), edited.getNextFireTime());
			assertTrue(edited.getMMState());
		}
		finally {
			service.deleteMaintenanceModeSchedule(enter);
			service.deleteMaintenanceModeSchedule(exit);
		}
		// Both deletions are announced before the lists are checked.
		StandIn.waitFor(() -> count("removed") == 2);
		assertNull(withNotes(service.getMaintenanceModeSchedules(), "moved"));
		assertNull(withNotes(service.getMaintenanceModeSchedules(), "exit"));
		// No listener call arrived off the UI thread during any of the events above.
		assertFalse(heard.contains("off UI"));
	}

	@Test
	public void aScheduleIsAppliedWhenItsTimeComesThenDeletedOnTheServer() throws Exception {
		try {
			Device pod = freshPod("mm-timer", false);
			long now = System.currentTimeMillis();
			// Entrance after half a second, exit after one; both fire and are deleted by the
			// server, which the two removed events show.
			service.scheduleMaintenanceModeEntrance(Collections.singleton(pod), now + 500, "timed enter");
			service.scheduleMaintenanceModeExit(Collections.singleton(pod), now + 1000, "timed exit");
			StandIn.waitFor(() -> count("removed") == 2);
			assertNull(withNotes(service.getMaintenanceModeSchedules(), "timed enter"));
			assertNull(withNotes(service.getMaintenanceModeSchedules(), "timed exit"));
			StandIn.waitFor(() -> service.getDevice("mm-timer").getMaintenanceMode());
			// The exit came after the entrance, and the licence check refused it.
			assertTrue(server.devices.get("mm-timer").getMaintenanceMode());
		}
		finally {
			remove("mm-timer");
		}
	}

	@Test
	public void anEventWithNoEntryIsIgnored() throws Exception {
		// Collects only ERROR entries from the platform log while the test runs.
		List<IStatus> errors = new CopyOnWriteArrayList<IStatus>();
		ILogListener log = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR) {
				errors.add(status);
			}
		};
		Platform.addLogListener(log);
		try {
			// A CREATE event with no entry must pass without a listener call or a logged error.
			server.publish(new MaintenanceModeScheduleEvent(SchedulerEvent.Type.CREATE, null));
			service.scheduleMaintenanceModeEntrance(Collections.singleton(service.getDevice("west")),
					System.currentTimeMillis() + HOUR, "after empty");
			StandIn.waitFor(() -> count("added") == 1);
			MaintModeScheduleEntry entry = withNotes(service.getMaintenanceModeSchedules(), "after empty");
			service.deleteMaintenanceModeSchedule(entry);
			StandIn.waitFor(() -> count("removed") == 1);
			// Only the real schedule's two events were heard, so the empty event added nothing.
			assertEquals(Arrays.asList("added " + entry.getId(), "removed " + entry.getId()), heard);
		}
		finally {
			Platform.removeLogListener(log);
		}
		// Checked after the listener is removed, so the list no longer changes.
		assertEquals(Collections.emptyList(), errors);
	}
}
