/*
 * Exercises the location, pod-sharing, serial, SMS, user and backup/restore configuration models
 * against appliances built from hand-made variables. Each test calls appliance() to register an
 * appliance on the StandInServer with its variables and to remember its id. It then drives a model
 * through selection, getSettings, edits and writeSettings, and reads back to see what was stored.
 * The static builders make enclosures and sensors with optional location data, remote-link
 * capability, configuration and status, serial ports and handlers, and users with privilege sets,
 * alert profiles and user security. @After removes every appliance the test added.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netbotz.parser.datatype.LocationDataType;
import com.netbotz.parser.datatype.NlsStringListType;
import com.netbotz.parser.datatype.VaridListType;
import com.netbotz.parser.datatype.VaridType;
import com.netbotz.parser.variable.*;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.config.backup_restore.BackupRestoreModel;
import com.obmenix.isxc.device.model.config.location.LocationConfigModel;
import com.obmenix.isxc.device.model.config.location.LocationConfigModel.NBTreeNode;
import com.obmenix.isxc.device.model.config.podsharing.LinkedPodEntry;
import com.obmenix.isxc.device.model.config.podsharing.PodSharingConfigModel;
import com.obmenix.isxc.device.model.config.podsharing.RemoteLinkEntry;
import com.obmenix.isxc.device.model.config.serial.SerialConfigModel;
import com.obmenix.isxc.device.model.config.serial.SerialConfigModel.SerialPortContainer;
import com.obmenix.isxc.device.model.config.sms.SMSConfigModel;
import com.obmenix.isxc.device.model.config.users.BotUserData;
import com.obmenix.isxc.device.model.config.users.UsersConfigModel;
import com.obmenix.varlib.model.devices.Bot;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import stubs.server.StandInServer;

/** The appliance configuration pages, read and written through mass configuration. */
public class AppliancePagesTest {

	private final List<String> added = new ArrayList<String>();
	private StandInServer server;

	@Test
	public void locationTreeOfOneApplianceAndMassLocationsOfSeveral() throws Exception {
		// Both appliances get the same enclosures and sensors from locations().
		Bot a = appliance("cfg-loc-a", locations()), b = appliance("cfg-loc-b", locations());
		LocationConfigModel model = new LocationConfigModel();
		model.setSelectedBotz(set(a));
		model.getSettings(true);
		// The root's first child is the base enclosure. Under it come the camera and sensor pods
		// that have location data, then the base's own sensor s0, with s2 under enc2. enc3, which
		// has no location, does not appear.
		NBTreeNode base = model.getInitialSettings().getChildren().get(0);
		assertTrue(((NbEnclosure) base.getDataObject()).isBaseEnclosure());
		assertEquals(Arrays.asList("enc1", "enc2", "s0"), ids(base.getChildren()));
		assertEquals(Arrays.asList("s2"), ids(base.getChildren().get(1).getChildren()));

		// With two appliances selected the tree holds combined entries: the base entry stands for
		// all base enclosures, its first child for all camera pods and its second for all sensor
		// pods.
		model.setSelectedBotz(set(a, b));
		model.getSettings(true);
		base = model.getInitialSettings().getChildren().get(0);
		NbEnclosure allBases = (NbEnclosure) base.getDataObject();
		NbEnclosure allSensorPods = (NbEnclosure) base.getChildren().get(1).getDataObject();
		assertEquals(Arrays.asList(Messages.locationAllBaseEnclosures, Messages.locationAllCameraPods, Messages.locationAllSensorPods),
				Arrays.asList(allBases.getDisplayLabel(), ((Variable) base.getChildren().get(0).getDataObject()).getDisplayLabel(),
						allSensorPods.getDisplayLabel()));
		allBases.setLocationData(where("Hall 2"));
		allSensorPods.setLocationData(where("Row 9"));
		// Only the base and sensor-pod entries are written, so camera pods keep their own
		// locations.
		model.setWriteSettings(Arrays.<NbLocatable>asList(allBases, allSensorPods));
		model.writeSettings();

		model.getSettings(false);
		for (Bot bot : set(a, b)) {
			assertEquals("Hall 2", model.getManagementDeviceLocationForBot(bot));
		}
		// Reading b alone shows the write: enc3 now has a location and joins the tree, both sensor
		// pods read Row 9, and the camera pod still reads Room 1.
		model.setSelectedBotz(set(b));
		model.getSettings(true);
		base = model.getInitialSettings().getChildren().get(0);
		// the sensor pod that had no location before now has the mass entry's too
		assertEquals(Arrays.asList("enc1", "enc2", "enc3", "s0"), ids(base.getChildren()));
		assertEquals(Arrays.asList("Room 1", "Row 9", "Row 9"), Arrays.asList(place(base, 0), place(base, 1), place(base, 2)));
	}

	@Test
	public void applianceWithoutBaseEnclosureShowsNoTreeAndNoLocation() throws Exception {
		// A camera pod and a sensor, with no base enclosure.
		Bot c = appliance("cfg-loc-c", enc("enc1", false, true, false, "Room 1"), sensor("s1", "enc1", "Door"));
		LocationConfigModel model = new LocationConfigModel();
		model.setSelectedBotz(set(c));
		model.getSettings(true);
		// Without a base enclosure the root's children are null rather than an empty list, and the
		// management device location reads as an empty string.
		assertNull(model.getInitialSettings().getChildren());
		model.getSettings(false);
		assertEquals("", model.getManagementDeviceLocationForBot(c));
	}

	@Test
	public void aSensorWhoseEnclosureIsNotInTheTreeIsLeftOut() throws Exception {
		// enc3 has no location, so it stays out of the tree and its sensor s3 has no parent to sit
		// under.
		Bot d = appliance("cfg-loc-d", enc("enc0", true, false, false, "Hall 1"), enc("enc3", false, false, true, null),
				sensor("s3", "enc3", "Shelf"));
		LocationConfigModel model = new LocationConfigModel();
		model.setSelectedBotz(set(d));
		model.getSettings(true);
		// The base enclosure is then left with null children, not an empty list.
		assertNull(model.getInitialSettings().getChildren().get(0).getChildren());
	}

	@Test
	public void podSharingShowsLinksTheirPodsAndTheLinkedCount() throws Exception {
		// A local sensor pod linked through RL1 to remote enclosure r1, carrying its own label.
		NbEnclosure local = enc("enc7", false, false, true, null);
		local.setRmtLinkCfgId("RL1");
		local.setRmtEnclosureId("r1");
		local.setLabel("Shared rack pod");
		Bot a = appliance("cfg-pod-a", cap(true), link("RL1", "https://remote-1:8443/"), status("RL1_STATUS"), local);
		PodSharingConfigModel model = new PodSharingConfigModel();
		model.setAllBotz(set(a));
		model.setSelectedBot(a);
		model.getSettings();
		RemoteLinkEntry link = (RemoteLinkEntry) model.getInitialSettings().get(0);
		// Device and port come from the link URL, and SSL reads Yes for this https URL. Status and
		// MAC come from the status variable's link status and remote serial.
		assertEquals(Arrays.asList("remote-1", "8443", Messages.genericYes, "share", "Connected", "00C0B7A1B2C3"),
				Arrays.asList(link.getRemoteDevice(), link.getPort(), link.usesSSL(), link.getUser(), link.getStatus(), link.getMAC()));
		// The linked pods follow the remote's available enclosures. r1 is linked and shows the
		// local pod's label rather than the remote label. r2 is only offered and is marked as a
		// camera because it is among the camera enclosures.
		LinkedPodEntry shared = (LinkedPodEntry) link.getLinkedPods().get(0), offered = (LinkedPodEntry) link.getLinkedPods().get(1);
		assertEquals(Arrays.asList("Shared rack pod", true, false, "Door camera", false, true, "remote-1"),
				Arrays.asList(shared.getLinkedPod(), shared.isLinked(), shared.isCamera(), offered.getLinkedPod(), offered.isLinked(),
						offered.isCamera(), offered.getRemoteDevice()));
		// The count is one: of the two pods offered, only one is linked.
		assertEquals(1, model.getPodCount(a));
	}

	@Test
	public void linkWithoutStatusHasNoPodsAndUnlicensedLinksShowNothing() throws Exception {
		// b's link has no status variable and a URL without scheme or port, and c has a status but
		// no licence.
		Bot b = appliance("cfg-pod-b", cap(true), link("RL2", "remote-2"));
		Bot c = appliance("cfg-pod-c", cap(false), link("RL1", "http://remote-1/"), status("RL1_STATUS"));
		PodSharingConfigModel model = new PodSharingConfigModel();
		model.setAllBotz(set(b, c));
		// Settings are read for all appliances first, and the selection made afterwards decides
		// which one getInitialSettings returns.
		model.getSettings();
		model.setSelectedBot(b);
		RemoteLinkEntry link = (RemoteLinkEntry) model.getInitialSettings().get(0);
		// Without a status the link reads Unknown, lists no pods, and has null device and port.
		assertEquals(Arrays.asList(Messages.genericUnknown, 0, null, null),
				Arrays.asList(link.getStatus(), link.getLinkedPods().size(), link.getRemoteDevice(), link.getPort()));
		model.setSelectedBot(c);
		// An unlicensed appliance has no link entries at all and a pod count of zero.
		assertNull(model.getInitialSettings());
		assertEquals(0, model.getPodCount(c));
	}

	@Test
	public void serialPortEditsAreQueuedWrittenAndReadBack() throws Exception {
		// Two ports, the modbus and ups handler classes, and handler1 binding port1 to ups.
		Bot a = appliance("cfg-ser-a", serial());
		SerialConfigModel model = serialModel(a);
		SerialPortContainer ports = model.getInitialSettings();
		assertEquals(2, model.getSerialPortCountForBot(a));
		assertEquals(Arrays.asList("handler1", "modbus", "ups"), ids(ports.getHandlers(), ports.getTypes()));
		// The label change, the deletion and the new modbus handler on port2 are queued and sent
		// together by one writeSettings.
		model.setSerialPortLabel(ports.getPorts()[1], "UPS line");
		model.deleteHandler(ports.getHandlers()[0]);
		model.addHandler(ports.getPorts()[1], ports.getTypes()[0]);
		model.writeSettings();
		// The write empties the requester's queue of variables.
		assertTrue(model.getWriteRequester().getVariables().isEmpty());

		model.getSettings();
		ports = model.getInitialSettings();
		NbSerialPortHandler added = ports.getHandlers()[0];
		// Reading back shows port2's new label and a single handler, the new modbus one on port2.
		assertEquals(Arrays.asList("UPS line", "port2", "modbus", "1"), Arrays.asList(ports.getPorts()[1].getDisplayLabel(),
				added.getPortId(), added.getHandlerClsId(), "" + ports.getHandlers().length));
	}

	@Test
	public void serialEditsAreDroppedWithoutASelectedAppliance() throws Exception {
		Bot a = appliance("cfg-ser-b", serial());
		SerialConfigModel model = serialModel(a);
		// Deleting port1 is queued, but writing with no selected appliance discards it. The later
		// write with a selected then has nothing to send, and both ports remain.
		model.deletePort(model.getInitialSettings().getPorts()[0]);
		model.setSelectedBot(null);
		model.writeSettings();
		model.setSelectedBot(a);
		model.writeSettings();
		assertEquals(2, serialModel(a).getSerialPortCountForBot(a));
	}

	@Test
	public void smsSettingsAreWrittenWithAnOptionalNewPin() throws Exception {
		// The stored SMS settings hold PIN 1111, and the modem variable makes SMS available.
		NbSMSSettings stored = var(new NbSMSSettings(), "sms", null);
		stored.setPin("1111".toCharArray());
		Bot a = appliance("cfg-sms-a", stored, var(new NbModemSettings(), "modem", "GSM modem"));
		SMSConfigModel model = new SMSConfigModel();
		model.setAllBotz(set(a));
		model.setSelectedBot(a);
		model.getSettings();
		assertTrue(model.isSMSAvailable(a));
		assertEquals("modem", model.getSelectedModemSettings().getId());
		NbSMSSettings edit = new NbSMSSettings();
		edit.setSMSC("+491710760000");
		edit.setPDU(true);
		// An empty new PIN keeps the stored PIN while SMSC and PDU are written; the non-empty PIN
		// below replaces it.
		model.writeSettings(edit, "");
		model.getSettings();
		NbSMSSettings read = model.getInitialSettings();
		assertEquals(Arrays.asList("+491710760000", "1111"), Arrays.asList(read.getSMSC(), new String(read.getPin())));
		assertTrue(read.isPDU());

		model.writeSettings(edit, "2222");
		model.getSettings();
		assertEquals("2222", new String(model.getInitialSettings().getPin()));
	}

	@Test
	public void applianceWithoutModemHasNoSmsAndGetsNoWrite() throws Exception {
		Bot b = appliance("cfg-sms-b");
		SMSConfigModel model = new SMSConfigModel();
		model.setAllBotz(set(b));
		model.setSelectedBot(b);
		model.getSettings();
		assertFalse(model.isSMSAvailable(b));
		// Without a modem variable SMS is unavailable, no modem is selected, and a write stores
		// nothing on the appliance.
		assertNull(model.getSelectedModemSettings());
		model.writeSettings(new NbSMSSettings(), "3333");
		assertTrue(server.appliances.variables(b.getId()).isEmpty());
	}

	@Test
	public void usersAreAddedEditedAndDeletedOnEverySelectedAppliance() throws Exception {
		// Both appliances get the same two users, privilege sets, alert profiles and user
		// security.
		Bot a = appliance("cfg-usr-a", users()), b = appliance("cfg-usr-b", users());
		UsersConfigModel model = new UsersConfigModel();
		model.setSelectedBotz(set(a, b));
		model.getSettings();
		BotUserData data = model.getInitialSettings();
		// Profiles are listed with the default first, although users() puts the night profile
		// before it.
		assertEquals(Arrays.asList("admin", "guest", "ps-admin", "ps-view", "ap-default", "ap-night"),
				ids(data.getUsers(), data.getPrivSets(), data.getProfiles()));
		assertEquals(2, model.getUserCountForBot(b));
		NbUser admin = data.getUsers().get(0);
		admin.setDisplayLabel("Administrator");
		data.getUserSecurity().setDisplayLabel("lock after 5");
		// Arguments: users to store (admin relabelled, plus a new user with no id), then users to
		// delete (guest), then the user security. All three apply to every selected appliance.
		model.writeSettings(Arrays.asList(admin, var(new NbUser(), null, "Night shift")),
				Arrays.asList(data.getUsers().get(1)), data.getUserSecurity());

		// Each appliance is read alone, and each shows the relabelled admin, the new user and the
		// changed security, with guest gone.
		for (Bot bot : set(a, b)) {
			model.setSelectedBotz(set(bot));
			model.getSettings();
			data = model.getInitialSettings();
			assertEquals(Arrays.asList("Administrator", "Night shift", "lock after 5"),
					Arrays.asList(data.getUsers().get(0).getDisplayLabel(), data.getUsers().get(1).getDisplayLabel(),
							data.getUserSecurity().getDisplayLabel()));
			assertEquals(2, data.getUsers().size());
		}
	}

	@Test
	public void backupIsTimedAndRestoredOnlyWithItsPassword() throws Exception {
		Bot a = appliance("cfg-bak-a", users());
		BackupRestoreModel model = new BackupRestoreModel();
		// An appliance that was never backed up reports 0.
		assertEquals(0, model.getLastBackup(a));
		long before = System.currentTimeMillis();
		// The backup is stamped with a time between the two clock readings taken around the call.
		model.backupBots(set(a), "s3cret");
		long taken = model.getLastBackup(a);
		assertTrue(taken >= before && taken <= System.currentTimeMillis());

		// A third user added after the backup shows whether a restore took place.
		server.appliances.put(a.getId(), var(new NbUser(), "intruder", "Intruder"));
		// A restore with the wrong password leaves three users. The right password brings the
		// appliance back to two, and the backup time does not change.
		model.restoreBots(set(a), "guess");
		assertEquals(3, userCount(a));
		model.restoreBots(set(a), "s3cret");
		assertEquals(2, userCount(a));
		assertEquals(taken, model.getLastBackup(a));
	}

	@After
	public void removeAppliances() throws Exception {
		for (String id : added) {
			server.devices.remove(id);
			server.appliances.variables(id).clear();
		}
	}

	private Bot appliance(String id, Variable... vars) throws Exception {
		// Takes the StandInServer, registers a bot under the id, stores the given variables on it,
		// and records the id for cleanup.
		server = StandIn.server();
		Bot bot = StandIn.bot(id);
		server.devices.put(id, bot);
		server.appliances.put(id, vars);
		added.add(id);
		return bot;
	}

	/**
	 * A serial model with only this appliance in its list, selected and read.
	 */
	private static SerialConfigModel serialModel(Bot bot) {
		SerialConfigModel model = new SerialConfigModel();
		model.setAllBotz(set(bot));
		model.setSelectedBot(bot);
		model.getSettings();
		return model;
	}

	/**
	 * Reads the user count through a fresh users model, so it reflects what the appliance now
	 * stores.
	 */
	private static int userCount(Bot bot) {
		UsersConfigModel model = new UsersConfigModel();
		model.setSelectedBotz(set(bot));
		model.getSettings();
		return model.getUserCountForBot(bot);
	}

	private static Set<Bot> set(Bot... bots) {
		return new LinkedHashSet<Bot>(Arrays.asList(bots));
	}

	/**
	 * Sets id and display label and returns the same object, so the builders can use it inline.
	 */
	private static <V extends Variable> V var(V v, String id, String label) {
		v.setId(id);
		v.setDisplayLabel(label);
		return v;
	}

	/** The ids of the variables in these arrays, lists or lists of tree nodes, in order. */
	private static List<String> ids(Object... arraysOrLists) {
		List<String> ids = new ArrayList<String>();
		for (Object vars : arraysOrLists) {
			// Lists are used as they are; anything else is taken to be an Object array.
			for (Object v : vars instanceof List ? (List<?>) vars : Arrays.asList((Object[]) vars)) {
				// Tree nodes are unwrapped to their data object before the id is read.
				ids.add(((Variable) (v instanceof NBTreeNode ? ((NBTreeNode) v).getDataObject() : v)).getId());
			}
		}
		return ids;
	}

	private static String place(NBTreeNode parent, int child) {
		// Reads the LOCATION entry of the child's location data; the child must have location
		// data.
		return ((NbLocatable) parent.getChildren().get(child).getDataObject()).getLocationData().getValue("LOCATION");
	}

	private static LocationDataType where(String place) {
		LocationDataType location = new LocationDataType();
		location.put("LOCATION", place);
		// A null place gives null location data, leaving that enclosure or sensor without a
		// location.
		return place == null ? null : location;
	}

	private static NbEnclosure enc(String id, boolean base, boolean owl, boolean hawk, String place) {
		NbEnclosure enc = var(new NbEnclosure(), id, id);
		enc.setBaseEnclosure(base);
		enc.setOwl(owl);
		enc.setHawk(hawk);
		enc.setLocationData(where(place));
		return enc;
	}

	private static NbSensor sensor(String id, String encId, String place) {
		NbSensor sensor = var(new NbSensor(), id, id);
		sensor.setEnclosureId(encId);
		sensor.setLocationData(where(place));
		return sensor;
	}

	/** A base enclosure, a camera pod, two sensor pods (one without location data) and their sensors. */
	private static Variable[] locations() {
		// enc3 and its sensor s3 have no location, which the location tests depend on.
		return new Variable[] { enc("enc0", true, false, false, "Hall 1"), enc("enc1", false, true, false, "Room 1"),
				enc("enc2", false, false, true, "Row 1"), enc("enc3", false, false, true, null), sensor("s0", "enc0", "Door"),
				sensor("s2", "enc2", "Rack top"), sensor("s3", "enc3", null) };
	}

	private static NbRmtLinkCap cap(boolean licensed) {
		// Carries the licence flag the pod-sharing page checks.
		NbRmtLinkCap cap = var(new NbRmtLinkCap(), "rmtLinkCap", null);
		cap.setLicensed(licensed);
		return cap;
	}

	private static NbRmtLinkCfg link(String id, String url) {
		// Every link uses user share and host remote-1, and links remote enclosure r1.
		NbRmtLinkCfg link = var(new NbRmtLinkCfg(), id, null);
		link.setURL(url);
		link.setUserId("share");
		link.setRemoteHostname("remote-1");
		link.setLinkedEnclosures(varids("r1"));
		return link;
	}

	private static NbRmtLinkStatus status(String id) {
		// Offers r1 and r2 with labels in the same order, and marks r2 as a camera enclosure.
		NbRmtLinkStatus status = var(new NbRmtLinkStatus(), id, null);
		status.setLinkStatus("Connected");
		status.setRemoteBotSerial("00C0B7A1B2C3");
		status.setAvailableEnclosures(varids("r1", "r2"));
		status.setAvailableLabels(new NlsStringListType());
		Collections.addAll(status.getAvailableLabels(), "Rack pod", "Door camera");
		status.setCameraEnclosures(varids("r2"));
		return status;
	}

	private static VaridListType varids(String... ids) {
		// Wraps each id in a VaridType and collects them into a VaridListType.
		return Arrays.stream(ids).map(VaridType::new).collect(Collectors.toCollection(VaridListType::new));
	}

	private static Variable[] serial() {
		NbSerialPort port1 = var(new NbSerialPort(), "port1", "Port 1");
		NbSerialPortHandlerCls ups = var(new NbSerialPortHandlerCls(), "ups", "UPS");
		// handler1 binds port1 to the ups class.
		return new Variable[] { port1, var(new NbSerialPort(), "port2", "Port 2"), var(new NbSerialPortHandlerCls(), "modbus", "Modbus"),
				ups, var(new NbSerialPortHandler(port1, ups), "handler1", null) };
	}

	/** Two users, two privilege sets, two alert profiles (the default one second) and the user security. */
	private static Variable[] users() {
		// Marked as default, though it comes after the night profile in the array.
		NbAlertProfile standard = var(new NbAlertProfile(), "ap-default", "Default");
		standard.setDefault(true);
		return new Variable[] { var(new NbUser(), "admin", "admin"), var(new NbUser(), "guest", "guest"),
				var(new NbPrivSet(), "ps-admin", "Administrator"), var(new NbPrivSet(), "ps-view", "Viewer"),
				var(new NbAlertProfile(), "ap-night", "Night"), standard, var(new NbUserSecurity(), "security", "lock after 3") };
	}
}
