// Stand-in for the appliances' own settings as the server's mass configuration reads and writes them: clock and
// time servers, DNS, e-mail (and its test), region, SNMP agent and web server. Each appliance keeps one variable of
// each kind, with its class's simple name as id, made with the appliance's defaults on first use.
package stubs.server;

import com.netbotz.parser.variable.NbDNSSettings;
import com.netbotz.parser.variable.NbDNSSettingsStatus;
import com.netbotz.parser.variable.NbLocaleSettings;
import com.netbotz.parser.variable.NbNTPSettings;
import com.netbotz.parser.variable.NbSMTPSettings;
import com.netbotz.parser.variable.NbSNMPSettings;
import com.netbotz.parser.variable.NbUser;
import com.netbotz.parser.variable.NbWebServerSettings;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.DNSRequester;
import com.netbotz.request.LocaleRequester;
import com.netbotz.request.NtpRequester;
import com.netbotz.request.NtpWriteRequester;
import com.netbotz.request.SMTPRequester;
import com.netbotz.request.SNMPRequester;
import com.netbotz.request.TestEmailServerRequester;
import com.netbotz.request.WebRequester;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ApplianceSettings {

	private final Appliances appliances;

	ApplianceSettings(Appliances appliances) {
		this.appliances = appliances;
		appliances.onRead(NtpRequester.class, (botId, r, vars) -> Arrays.asList(settings(botId, NbNTPSettings.class)));
		appliances.onWrite(NtpWriteRequester.class, (botId, w, vars) -> {
			Appliances.applyQueued(w, vars);
			if (w.getClock() != null && w.getClock().getDate() != null) {
				appliances.setClock(botId, w.getClock().getDate().getTime());
			}
		});
		appliances.onRead(DNSRequester.class, (botId, r, vars) -> Arrays.asList(settings(botId, NbDNSSettings.class),
				dnsStatus(botId)));
		appliances.onRead(SMTPRequester.class, (botId, r, vars) -> Arrays.asList(settings(botId, NbSMTPSettings.class)));
		appliances.onRead(TestEmailServerRequester.class, (botId, r, vars) -> {
			// The appliance can send only through the primary server its stored settings name.
			NbSMTPSettings smtp = settings(botId, NbSMTPSettings.class);
			r.setEmailSuccess(!smtp.getHostName(0).trim().isEmpty() && smtp.getPort(0) > 0);
			return Collections.<Variable>emptyList();
		});
		appliances.onRead(LocaleRequester.class, (botId, r, vars) -> Arrays.asList(settings(botId, NbLocaleSettings.class)));
		appliances.onRead(SNMPRequester.class, (botId, r, vars) -> {
			List<Variable> found = new ArrayList<Variable>();
			found.add(settings(botId, NbSNMPSettings.class));
			found.addAll(Appliances.ofTypes(vars, NbUser.class));
			return found;
		});
		appliances.onRead(WebRequester.class, (botId, r, vars) -> Arrays.asList(settings(botId, NbWebServerSettings.class)));
	}

	/**
	 * The appliance's variable of this kind, made with the appliance's defaults when it has none. The address DHCP
	 * gave it is kept as its NbDNSSettingsStatus.
	 */
	public <T extends Variable> T settings(String botId, Class<T> type) {
		Map<String, Variable> vars = appliances.variables(botId);
		synchronized (vars) {
			Variable v = vars.get(type.getSimpleName());
			if (!type.isInstance(v)) {
				v = defaults(botId, type);
				v.setId(type.getSimpleName());
				vars.put(v.getId(), v);
			}
			return type.cast(v);
		}
	}

	/** What the appliance uses: the configured domain and server, or where they are empty, those DHCP gave it. */
	private NbDNSSettingsStatus dnsStatus(String botId) {
		NbDNSSettings set = settings(botId, NbDNSSettings.class);
		NbDNSSettingsStatus dhcp = settings(botId, NbDNSSettingsStatus.class);
		NbDNSSettingsStatus status = new NbDNSSettingsStatus();
		status.setId(dhcp.getId());
		status.setDomain(set.getDomain().isEmpty() ? dhcp.getDomain() : set.getDomain());
		status.setDns1(set.getDns1().isEmpty() ? dhcp.getDns1() : set.getDns1());
		return status;
	}

	private static Variable defaults(String botId, Class<? extends Variable> type) {
		if (type == NbSMTPSettings.class) {
			NbSMTPSettings smtp = new NbSMTPSettings();
			smtp.setPort(0, 25);
			smtp.setPort(1, 25);
			return smtp;
		}
		if (type == NbLocaleSettings.class) {
			NbLocaleSettings locale = new NbLocaleSettings();
			locale.setLanguage("en");
			locale.setTimeZone("UTC");
			return locale;
		}
		if (type == NbSNMPSettings.class) {
			NbSNMPSettings snmp = new NbSNMPSettings();
			snmp.setEnabled(true);
			snmp.setPort(161);
			snmp.setReadCommunity("public");
			snmp.setReadWriteCommunity("private");
			return snmp;
		}
		if (type == NbWebServerSettings.class) {
			NbWebServerSettings web = new NbWebServerSettings();
			web.setHttpPort(80);
			web.setHttpsPort(443);
			return web;
		}
		try {
			return type.getConstructor().newInstance();
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(botId + ": no settings of type " + type, e);
		}
	}
}
