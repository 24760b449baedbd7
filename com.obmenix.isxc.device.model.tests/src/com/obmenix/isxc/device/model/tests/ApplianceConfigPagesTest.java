/*
 * Drives the clock, DNS, email, region, SNMP and web-server configuration models against a
 * StandInServer that holds three appliances. One of them, mute, is put in the silent set so that
 * it does not answer. Each test seeds one appliance's settings through on(), selects appliances
 * and calls getSettings to read them. It then calls setWriteSettings and writeSettings, and reads
 * again to confirm what reached each appliance. @Before registers the appliances, and @After
 * removes them and resets their variables, clocks and silence so tests do not affect each other.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netbotz.parser.variable.NbDNSSettings;
import com.netbotz.parser.variable.NbDNSSettingsStatus;
import com.netbotz.parser.variable.NbLocaleSettings;
import com.netbotz.parser.variable.NbNTPSettings;
import com.netbotz.parser.variable.NbSMTPSettings;
import com.netbotz.parser.variable.NbSNMPSettings;
import com.netbotz.parser.variable.NbUser;
import com.netbotz.parser.variable.NbWebServerSettings;
import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.config.clock.ClockConfigModel;
import com.obmenix.isxc.device.model.config.dns.DNSConfigModel;
import com.obmenix.isxc.device.model.config.email.EmailConfigModel;
import com.obmenix.isxc.device.model.config.region.RegionConfigModel;
import com.obmenix.isxc.device.model.config.snmp.SNMPConfigModel;
import com.obmenix.isxc.device.model.config.webserver.WebServerConfigModel;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.impl.BotImpl;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.server.StandInServer;

/** Configuration pages read and write the settings of several appliances. */
public class ApplianceConfigPagesTest {

	private StandInServer server;
	private final BotImpl a = StandIn.bot("cfg-a");
	private final BotImpl b = StandIn.bot("cfg-b");
	private final BotImpl mute = StandIn.bot("cfg-mute");
	/**
	 * Insertion order matters: pages take page-level values from the first selected appliance, so
	 * a stays first.
	 */
	private final Set<Bot> both = new LinkedHashSet<Bot>(Arrays.<Bot>asList(a, b));

	@Before
	public void addAppliances() throws Exception {
		server = StandIn.server();
		for (BotImpl bot : new BotImpl[] { a, b, mute }) {
			server.devices.put(bot.getId(), bot);
		}
		// Only mute is made silent; @After takes it out again so the next test starts with it
		// answering.
		server.appliances.silent.add(mute.getId());
	}

	@After
	public void removeAppliances() {
		for (BotImpl bot : new BotImpl[] { a, b, mute }) {
			server.devices.remove(bot.getId());
			// Clearing the variables and setting each clock to the current time undo what a test
			// wrote, including the clock moved by the manual-time write.
			server.appliances.variables(bot.getId()).clear();
			server.appliances.setClock(bot.getId(), System.currentTimeMillis());
		}
		server.appliances.silent.remove(mute.getId());
	}

	/**
	 * Returns the server's stored settings variable of this type for the appliance; tests change
	 * it to seed an appliance before reading, or read it to check what a write stored.
	 */
	private <T extends com.netbotz.parser.variable.Variable> T on(Bot bot, Class<T> type) {
		return server.applianceSettings.settings(bot.getId(), type);
	}

	@Test
	public void clockNtpOnWritesTheServersAndNtpOffSetsEachClock() {
		// Only a starts with NTP on, so the first read shows Yes for a and No for b.
		on(a, NbNTPSettings.class).setEnabled(true);
		ClockConfigModel model = new ClockConfigModel();
		model.setSelectedBotz(both);
		model.getSettings();
		assertEquals(Messages.genericYes, model.getNTPEnabledForBot(a));
		assertEquals(Messages.genericNo, model.getNTPEnabledForBot(b));

		NbNTPSettings ntp = new NbNTPSettings();
		ntp.setEnabled(true);
		ntp.setNtp1("ntp1.example");
		// An enabled write naming a first server turns NTP on for every selected appliance, b
		// included, and stores the server name there.
		model.setWriteSettings(ntp);
		model.writeSettings();
		model.getSettings();
		assertEquals(Messages.genericYes, model.getNTPEnabledForBot(b));
		assertEquals("ntp1.example", on(b, NbNTPSettings.class).getNtp1());

		// This write leaves NTP off and carries the time as milliseconds in the display label;
		// each appliance's clock is set from it, and the check below requires the clock minus this
		// value to stay under 60000 ms.
		long date = 1000000000000L;
		NbNTPSettings manual = new NbNTPSettings();
		manual.setDisplayLabel(String.valueOf(date));
		model.setWriteSettings(manual);
		model.writeSettings();
		model.getSettings();
		for (Bot bot : both) {
			assertEquals(Messages.genericNo, model.getNTPEnabledForBot(bot));
			// The shown date must end with the year this timestamp falls in.
			assertTrue(model.getCurrentDateTimeForBot(bot).endsWith(" 2001"));
			assertTrue(server.appliances.clock(bot.getId()) - date < 60000);
		}
	}

	@Test
	public void dnsIsWrittenToEveryApplianceAndAnEmptyValueShowsWhatDhcpGave() {
		// b's DNS status, the values DHCP gave, holds a domain and server while its configured
		// settings stay empty, so the page shows the status values for b and a's configured domain
		// for a.
		on(b, NbDNSSettingsStatus.class).setDomain("dhcp.example");
		on(b, NbDNSSettingsStatus.class).setDns1("10.0.0.53");
		on(a, NbDNSSettings.class).setDomain("a.example");
		DNSConfigModel model = new DNSConfigModel();
		model.setSelectedBotz(both);
		model.getSettings();
		assertEquals("a.example", model.getDNSDomainForBot(a));
		assertEquals("dhcp.example", model.getDNSDomainForBot(b));
		assertEquals("10.0.0.53", model.getPrimaryDNSServerForBot(b));

		NbDNSSettings dns = new NbDNSSettings();
		dns.setDomain("site.example");
		dns.setDns1("10.1.1.1");
		model.setWriteSettings(dns);
		model.writeSettings();
		model.getSettings();
		for (Bot bot : both) {
			assertEquals("site.example", model.getDNSDomainForBot(bot));
			assertEquals("10.1.1.1", model.getPrimaryDNSServerForBot(bot));
		}
		// After the write the page's initial status carries the written domain.
		assertEquals("site.example", model.getInitialStatus().getDomain());
	}

	@Test
	public void emailIsWrittenToEveryApplianceAndTestedFromItsStoredSettings() {
		// Host name slot 0 is read back as the primary server and slot 1 as the backup.
		on(a, NbSMTPSettings.class).setHostName(0, "mail-a.example");
		EmailConfigModel model = new EmailConfigModel();
		model.setSelectedBotz(both);
		model.getSettings();
		assertEquals("mail-a.example", model.getPrimaryServerForBot(a));
		assertEquals("", model.getPrimaryServerForBot(b));
		// The test mail fails while b names no primary server.
		assertFalse("the second appliance names no primary server", model.runTestRequester("ops@example.org"));

		// The initial settings are a's, so writing them copies a's primary server to b along with
		// the new backup.
		NbSMTPSettings smtp = model.getInitialSettings();
		smtp.setHostName(1, "backup.example");
		model.setWriteSettings(smtp);
		model.writeSettings();
		model.getSettings();
		assertEquals("mail-a.example", model.getPrimaryServerForBot(b));
		assertEquals("backup.example", model.getBackupServerForBot(b));
		assertTrue(model.runTestRequester("ops@example.org"));
	}

	@Test
	public void regionIsWrittenToEveryAppliance() {
		// With 12-hour mode on, a's clock format reads No, while b keeps its default and reads
		// Yes.
		on(a, NbLocaleSettings.class).set12HourMode(true);
		RegionConfigModel model = new RegionConfigModel();
		model.setSelectedBotz(both);
		model.getSettings();
		assertEquals(Messages.genericNo, model.getClockFormatForBot(a));
		assertEquals(Messages.genericYes, model.getClockFormatForBot(b));

		NbLocaleSettings locale = new NbLocaleSettings();
		locale.setLanguage("de");
		locale.setTimeZone("Europe/Berlin");
		// A fresh locale object leaves 12-hour mode off, so after the write both appliances read
		// Yes and show the new time zone.
		model.setWriteSettings(locale);
		model.writeSettings();
		model.getSettings();
		for (Bot bot : both) {
			assertEquals("Europe/Berlin", model.getCurrentTimeZoneForBot(bot));
			assertEquals(Messages.genericYes, model.getClockFormatForBot(bot));
		}
		assertEquals("de", model.getInitialSettings().getLanguage());
	}

	@Test
	public void snmpWritesCommunitiesOnlyWhenFlaggedAsChanged() {
		NbUser user = new NbUser();
		user.setId("user-1");
		// The v3 user exists only on a, so the two appliances list one and zero users before the
		// write.
		server.appliances.put(a.getId(), user);
		on(b, NbSNMPSettings.class).setReadCommunity("kept-b");
		SNMPConfigModel model = new SNMPConfigModel();
		model.setSelectedBotz(both);
		model.getSettings();
		assertEquals(1, model.getUsers(a).size());
		assertEquals(0, model.getUsers(b).size());

		NbSNMPSettings snmp = new NbSNMPSettings();
		snmp.setPort(1161);
		snmp.setReadCommunity("new-ro");
		snmp.setReadWriteCommunity("new-rw");
		snmp.setV3Users(new String[] { "user-1" });
		model.setWriteSettings(snmp);
		// Only the read-write community is flagged as changed, so the read community in the
		// written object is not stored.
		model.setReadWiteComChanged(true);
		model.writeSettings();
		model.getSettings();
		for (Bot bot : both) {
			assertEquals("1161", model.getSNMPPort(bot));
			// The written object never enables the agent, and both appliances read it as disabled.
			assertFalse(model.getAgentEnabled(bot));
			assertEquals("new-rw", on(bot, NbSNMPSettings.class).getReadWriteCommunity());
			assertArrayEquals(new String[] { "user-1" }, on(bot, NbSNMPSettings.class).getV3Users());
		}
		// Each appliance keeps its earlier read community: a keeps the value it already held, and
		// b keeps the one seeded above.
		assertEquals("public", on(a, NbSNMPSettings.class).getReadCommunity());
		assertEquals("kept-b", on(b, NbSNMPSettings.class).getReadCommunity());
	}

	@Test
	public void webServerPortsAreWrittenUnlessOneConflicts() {
		on(b, NbWebServerSettings.class).setHttpPort(8000);
		WebServerConfigModel model = new WebServerConfigModel();
		model.setSelectedBotz(both);
		model.getSettings();
		// The page-level port comes from a, the first selected appliance, which has the default
		// 80, while b reports its own 8000.
		assertEquals(80, model.getHttpPort());
		assertEquals(8000, model.getHttpPortForBot(b));

		// Only the first write is stored: the one with HTTPS port 22 and the one with HTTP port
		// 70000, beyond 65535, are refused, so both appliances end with 8080 and 8443.
		model.writeSettings(8080, 8443);
		model.writeSettings(8081, 22);
		model.writeSettings(70000, 8443);
		model.getSettings();
		for (Bot bot : both) {
			assertEquals(8080, model.getHttpPortForBot(bot));
			assertEquals(8443, model.getHttpsPortForBot(bot));
		}
	}

	@Test
	public void anApplianceThatDoesNotAnswerIsSkippedAndTheOthersAreWritten() {
		Set<Bot> three = new LinkedHashSet<Bot>(both);
		three.add(mute);
		WebServerConfigModel model = new WebServerConfigModel();
		model.setSelectedBotz(three);
		model.getSettings();
		// A silent appliance returned no settings, so its port reads 0.
		assertEquals(0, model.getHttpPortForBot(mute));
		model.writeSettings(8088, 443);
		// the page shows the first selected appliance's ports, the defaults when it did not answer
		WebServerConfigModel muteFirst = new WebServerConfigModel();
		muteFirst.setSelectedBotz(new LinkedHashSet<Bot>(Arrays.<Bot>asList(mute, a)));
		muteFirst.getSettings();
		assertEquals(80, muteFirst.getHttpPort());
		assertEquals(443, muteFirst.getHttpsPort());

		// Once mute answers again, the reads show that a and b got the write and mute kept the
		// default 80.
		server.appliances.silent.remove(mute.getId());
		model.getSettings();
		assertEquals(8088, model.getHttpPortForBot(a));
		assertEquals(8088, model.getHttpPortForBot(b));
		assertEquals(80, model.getHttpPortForBot(mute));
	}
}
