/*
 * Checks the device helper service on pods built in the test rather than taken from the model:
 * labels, host and address text, contact, device types and counts per type, version-based feature
 * support, and icon lookup with its fallbacks. The private pod helper places each pod under the
 * bot east with an issue10- id and sets its type and its aosVersion and osVersion strings, which
 * the version cases vary.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.device.IDeviceHelperService;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceLocation;
import com.obmenix.varlib.model.devices.impl.BotImpl;
import com.obmenix.varlib.model.devices.impl.PodImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** Devices described for display, from their own data and the device model. */
public class DeviceHelperTest {

	private static PodImpl pod(String type, String aos, String os) {
		PodImpl pod = StandIn.pod("issue10-" + type, "east");
		pod.setType(type);
		pod.putString("aosVersion", aos);
		pod.putString("osVersion", os);
		return pod;
	}

	@Test
	public void aDeviceIsDescribed() throws Exception {
		IDeviceHelperService helper = StandIn.service(IDeviceHelperService.class);
		PodImpl ups = pod("UPS", "6.2.0", null);
		ups.setLabel("Rack UPS");
		ups.putString("hostname", "ups-1");
		ups.putString("ipAddress", "10.0.0.7");
		DeviceLocation location = new DeviceLocation();
		location.setContact("Facilities");
		ups.setLocation(location);
		assertEquals("Rack UPS", helper.getLabel(ups));
		assertEquals("ups-1", helper.getHostname(ups));
		// The pod names only its parent id, so the parent label east is looked up in the device
		// model.
		assertEquals("east", helper.getParentLabel(ups, null));
		assertEquals("10.0.0.7", helper.getIpAddress(ups));
		assertEquals("Facilities", helper.getContactName(ups));
		assertTrue(helper.isCliUserMassCfgSupported(ups) && helper.supportsLanguagePacks(ups));
		assertTrue(helper.getTypes().contains("UPS") && helper.getTypes().size() == 31);
		// The last flag picks the large icon: 16 pixels wide when false, 32 when true.
		assertEquals(16, helper.getImage(ups, null, false).getBounds().width);
		assertEquals(32, helper.getImage(ups, null, true).getBounds().width);
		// Counts are keyed by type: two UPS pods and one PDU.
		assertEquals(Map.of("UPS", 2, "PDU", 1),
				helper.getDeviceCountsByType(Arrays.<Device>asList(ups, pod("UPS", null, null), pod("PDU", null, null))));
	}

	@Test
	public void versionsDecideWhatADeviceSupports() throws Exception {
		IDeviceHelperService helper = StandIn.service(IDeviceHelperService.class);
		// Cases traced: AOS 6.1.0 with an unreadable OS version gives false, with OS 6.1.2 gives
		// true; an unreadable AOS version with OS 6.0.0 gives true; no versions at all give false.
		assertFalse(helper.isCliUserMassCfgSupported(pod("UPS", "6.1.0", "bad")));
		assertTrue(helper.isCliUserMassCfgSupported(pod("UPS", "6.1.0", "6.1.2")));
		assertTrue(helper.isCliUserMassCfgSupported(pod("UPS", "x.y", "6.0.0")));
		assertFalse(helper.isCliUserMassCfgSupported(pod("UPS", null, null)));
		// OS 5.1 is not enough for language packs, while 5.1.1 is, even next to an unreadable AOS
		// version.
		assertFalse(helper.supportsLanguagePacks(pod("UPS", "5.1.0", "5.1")));
		assertTrue(helper.supportsLanguagePacks(pod("UPS", "oops", "5.1.1")));
	}

	@Test
	public void addressesOtherObjectsTheServerAndVirtualDevices() throws Exception {
		IDeviceHelperService helper = StandIn.service(IDeviceHelperService.class);
		// Addresses compare by their numbers, so .9 sorts before .10; a hostname sorts after a
		// numeric address, and null sorts first.
		assertTrue(helper.compareIpAddress("10.0.0.9", "10.0.0.10") < 0);
		assertTrue(helper.compareIpAddress("host-b", "10.0.0.1") > 0);
		assertTrue(helper.compareIpAddress(null, "10.0.0.1") < 0);
		// A pod with no address is shown as Not addressable.
		assertEquals("Not addressable", helper.getIpAddress(pod("UPS", null, null)));
		// Objects that are not devices, such as a String or a Boolean, get empty strings instead
		// of an error.
		assertEquals("", helper.getHostname("east"));
		assertEquals("", helper.getParentLabel(Boolean.TRUE, null));
		BotImpl server = new BotImpl();
		server.setServer(true);
		assertEquals("Central Server", helper.getLabel(server));
		assertTrue(helper.isVirtualDevice(pod(helper.getVirtualDeviceType(), null, null)));
		assertFalse(helper.isVirtualDevice(pod(null, null, null)));
		assertTrue(helper.getDeviceCountsByType(Collections.<Device>emptyList()).isEmpty());
	}

	@Test
	public void iconsFallBackAndMaintenanceDisablesThem() throws Exception {
		IDeviceHelperService helper = StandIn.service(IDeviceHelperService.class);
		// An unknown type falls back to the SNMP Device icon, for each size and state.
		assertSame(helper.getImage("SNMP Device", false, false), helper.getImage(pod("Mystery", null, null), null, false));
		assertSame(helper.getImage("SNMP Device", true, true), helper.getImage("Mystery", true, true));
		String wallAppliance = helper.getDeviceTypeKey(Messages.netbotzWallAppliance);
		// A bot with no type gets the wall appliance icon, whose key is looked up from its display
		// label.
		assertSame(helper.getImage(wallAppliance, false, false), helper.getImage(StandIn.bot("issue10-bot"), null, false));
		PodImpl ups = pod("UPS", null, null);
		ups.setMaintenanceMode(true);
		// Maintenance mode gives the image chosen by the last flag, which differs from the normal
		// icon of the same type.
		assertSame(helper.getImage("UPS", false, true), helper.getImage(ups, null, false));
		assertNotSame(helper.getImage("UPS", false, false), helper.getImage(ups, null, false));
	}
}
