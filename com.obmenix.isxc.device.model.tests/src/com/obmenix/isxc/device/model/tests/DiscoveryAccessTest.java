/*
 * Exercises device discovery, appliance credentials, Modbus device adding, private-proxy request
 * encoding and alert-post repointing, reading and changing the fields of the server from
 * StandIn.server() directly. Each test that changes server state puts it back in a finally block:
 * discovery entries are deleted, the DHCP flag and alert address restored, credentials and added
 * devices removed. The last test checks that each service refuses an empty required field and
 * leaves the server's counts and address unchanged.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netbotz.model.devices.BotAuthentication;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.model.discovery.ModbusDiscoveryEntry;
import com.obmenix.isxc.device.model.config.postAlert.PostAlertDataRequester;
import com.obmenix.isxc.device.model.device.CreateBotAuthenticationException;
import com.obmenix.isxc.device.model.device.IBotAuthenticationService;
import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.model.device.IDevicePrivateProxyAccess;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.IModbusDeviceService;
import com.obmenix.isxc.login.ServerConnectionData;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import stubs.server.StandInServer;

/** Discovery entries, appliance credentials, Modbus devices, private-proxy requests, alert posting. */
public class DiscoveryAccessTest {

	/**
	 * Linear search by id; null when absent, which the check after deletion relies on.
	 */
	private static DiscoveryEntry entry(Collection<DiscoveryEntry> entries, String id) {
		for (DiscoveryEntry e : entries) {
			if (e.getId().equals(id)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Linear search by address; null when no credential has it.
	 */
	private static BotAuthentication auth(Collection<BotAuthentication> auths, String address) {
		for (BotAuthentication a : auths) {
			if (a.getAddress().equals(address)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The user name is passed through as given, so an empty one can be used to provoke a refusal.
	 */
	private static BotAuthentication auth(String address, String user) {
		BotAuthentication auth = new BotAuthentication();
		auth.setAddress(address);
		auth.setUserName(user);
		auth.setPassword("secret");
		return auth;
	}

	/**
	 * A Modbus entry on the default port; address and unit id together identify the device across
	 * repeated adds.
	 */
	private static ModbusDiscoveryEntry modbus(String address, int unitId) {
		ModbusDiscoveryEntry entry = new ModbusDiscoveryEntry();
		entry.setAddress(address);
		entry.setPort(IDeviceDiscoveryService.DEFAULT_MODBUS_PORT);
		entry.setUnitId(unitId);
		return entry;
	}

	@Test
	public void discoveryEntriesAreCreatedRunStoppedAndDeleted() throws Exception {
		IDeviceDiscoveryService service = StandIn.service(IDeviceDiscoveryService.class);
		DiscoveryEntry asked = new DiscoveryEntry();
		asked.setType("snmp");
		asked.setStartAddress("10.9.0.1");
		asked.setEndAddress("10.9.0.20");
		asked.setReadCommunity("read-community");
		asked.setSnmpPort(1161);
		// Only the listed fields are sent: the SNMP port set above is not among them, so the
		// created entry comes back with DEFAULT_SNMP_PORT and DEFAULT_TIMEOUT.
		asked.setRequestFields(new String[] { "startAddress", "endAddress", "readCommunity" });
		DiscoveryEntry created = service.createDeviceDiscovery(asked);
		try {
			assertNotNull(created.getId());
			assertEquals("10.9.0.20", created.getEndAddress());
			assertEquals("read-community", created.getReadCommunity());
			assertEquals(IDeviceDiscoveryService.DEFAULT_SNMP_PORT, created.getSnmpPort());
			assertEquals(IDeviceDiscoveryService.DEFAULT_TIMEOUT, created.getTimeout());

			// The running state is read from a fresh listing each time, found by the id the server
			// assigned.
			service.startDeviceDiscovery(created);
			assertTrue(entry(service.getDiscoveryEntries(), created.getId()).isRunning());
			service.stopDeviceDiscovery(created);
			assertFalse(entry(service.getDiscoveryEntries(), created.getId()).isRunning());
		}
		finally {
			// Deletes the entry even when an assertion failed; afterwards the listing no longer
			// holds its id.
			service.deleteDiscoveryEntries(Collections.singleton(created));
		}
		assertNull(entry(service.getDiscoveryEntries(), created.getId()));
	}

	@Test
	public void dhcpDiscoverySettingsAreTheServers() throws Exception {
		IDeviceDiscoveryService service = StandIn.service(IDeviceDiscoveryService.class);
		StandInServer server = StandIn.server();
		// Flips the flag from whatever it was, so the check holds in either starting state, and
		// restores it afterwards.
		boolean before = server.discovery.dhcp.isEnabled();
		server.discovery.dhcp.setEnabled(!before);
		try {
			assertEquals(!before, service.getDhcpDiscoverySettings().isEnabled());
		}
		finally {
			server.discovery.dhcp.setEnabled(before);
		}
	}

	@Test
	public void credentialsAreCreatedListedAndDeleted() throws Exception {
		IBotAuthenticationService service = StandIn.service(IBotAuthenticationService.class);
		service.createBotAuthentication(auth("10.9.1.1", "installer"));
		BotAuthentication stored = auth(service.getBotAuthentications(), "10.9.1.1");
		assertEquals("installer", stored.getUserName());
		// A true return means the credential was found and deleted.
		assertTrue(service.deleteBotAuthentication(stored));
		assertNull(auth(service.getBotAuthentications(), "10.9.1.1"));
	}

	@Test
	public void refusedCredentialsThrowAndUnknownIdsAreNotDeleted() throws Exception {
		IBotAuthenticationService service = StandIn.service(IBotAuthenticationService.class);
		service.createBotAuthentication(auth("10.9.1.2", "installer"));
		BotAuthentication stored = auth(service.getBotAuthentications(), "10.9.1.2");
		try {
			for (BotAuthentication refused : new BotAuthentication[] { auth("10.9.1.2", ""), auth("10.9.1.2", "installer") }) {
				try {
					service.createBotAuthentication(refused);
					fail("created " + refused.getUserName());
				}
				catch (CreateBotAuthenticationException expected) {
					// empty user name, then the same user on the same address
				}
			}
			// The refused attempts added no copy: the stored credential is listed exactly once.
			assertEquals(1, Collections.frequency(service.getBotAuthentications(), stored));
		}
		finally {
			assertTrue(service.deleteBotAuthentication(stored));
		}
		// A second delete of the same credential returns false.
		assertFalse(service.deleteBotAuthentication(stored));
	}

	@Test
	public void aModbusDeviceJoinsTheInventoryOnce() throws Exception {
		IModbusDeviceService service = StandIn.service(IModbusDeviceService.class);
		IDeviceService devices = StandIn.service(IDeviceService.class);
		// The scan result carries the device id and whether it was new; adding the same address
		// and unit id again answers not added with the same id.
		ModbusDiscoveryEntry.ModbusDeviceScanResult result = service.addModbusDevice(modbus("10.9.2.1", 3));
		String id = result.getDeviceId();
		try {
			assertTrue(result.isAdded());
			// The device reaches the model asynchronously; once there, its parent is the server
			// object itself.
			StandIn.waitFor(() -> devices.getDevice(id) != null);
			assertSame(devices.getServer(), devices.getParentBot(devices.getDevice(id)));
			ModbusDiscoveryEntry.ModbusDeviceScanResult again = service.addModbusDevice(modbus("10.9.2.1", 3));
			assertFalse(again.isAdded());
			assertEquals(id, again.getDeviceId());
		}
		finally {
			// Waits for the model to drop the device too, so later tests don't see it.
			StandIn.server().inventory.remove(id);
			StandIn.waitFor(() -> devices.getDevice(id) == null);
		}
	}

	@Test
	public void theEncodedRequestHoldsTheSessionAndTheDeviceUrl() throws Exception {
		IDevicePrivateProxyAccess service = StandIn.service(IDevicePrivateProxyAccess.class);
		// The server decodes the string back into the session and the URL, in that order.
		String encoded = service.getEncodedRequest("proxy-session", "https://10.9.3.1/index.html");
		assertArrayEquals(new String[] { "proxy-session", "https://10.9.3.1/index.html" },
				StandIn.server().discovery.decode(encoded));
	}

	@Test
	public void alertPostingIsRepointed() throws Exception {
		StandInServer server = StandIn.server();
		String before = server.discovery.alertPostAddress;
		// run executes the request on this thread, so isSuccess and the server's address can be
		// checked straight after.
		PostAlertDataRequester requester = new PostAlertDataRequester(ServerConnectionData.getInstance().getHost(),
				"10.9.4.1:8443");
		try {
			requester.run();
			assertTrue(requester.isSuccess());
			assertEquals("10.9.4.1:8443", server.discovery.alertPostAddress);
		}
		finally {
			// Restores the address even when an assertion failed.
			server.discovery.alertPostAddress = before;
		}
	}

	@Test
	public void requestsWithAnEmptyFieldAreRefused() throws Exception {
		StandInServer server = StandIn.server();
		DiscoveryEntry noAddress = new DiscoveryEntry();
		noAddress.setType("snmp");
		int entries = server.discovery.entries.size();
		// An SNMP entry with no addresses comes back without an id, and the server's entry count
		// is unchanged.
		assertNull(StandIn.service(IDeviceDiscoveryService.class).createDeviceDiscovery(noAddress).getId());
		assertEquals(entries, server.discovery.entries.size());

		int devices = server.devices.size();
		// An empty Modbus address gives a null scan result and adds no device.
		assertNull(StandIn.service(IModbusDeviceService.class).addModbusDevice(modbus("", 3)));
		assertEquals(devices, server.devices.size());

		assertNull(StandIn.service(IDevicePrivateProxyAccess.class).getEncodedRequest("proxy-session", ""));

		String before = server.discovery.alertPostAddress;
		PostAlertDataRequester requester = new PostAlertDataRequester(ServerConnectionData.getInstance().getHost(), "");
		requester.run();
		// An empty target address is answered with HTTP 400 and the server keeps its previous
		// address.
		assertEquals(400, requester.getURLReturnCode());
		assertEquals(before, server.discovery.alertPostAddress);
	}
}
