// Stand-in for the monitoring server's device discovery and appliance access: discovery entries and the scheduler
// that runs them, the DHCP discovery settings, the credentials it uses on appliances, Modbus devices added to the
// inventory, encoded private-proxy requests and the address appliances post their alerts to. It keeps all of it as
// state and never contacts an address it is given.
package stubs.server;

import com.netbotz.model.devices.BotAuthentication;
import com.netbotz.model.devices.DeviceUtils;
import com.netbotz.model.discovery.DhcpDiscoverySettings;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.model.discovery.ModbusDiscoveryEntry;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.impl.PodImpl;
import stubs.server.StandInServer.Refused;
import stubs.server.StandInServer.Request;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Discovery {

	/** The discovery entries, by id; each one's running flag is the scheduler's state. */
	public final Map<String, DiscoveryEntry> entries = Collections.synchronizedMap(new LinkedHashMap<String, DiscoveryEntry>());
	/** The credentials the server uses on appliances, by id. */
	public final Map<Integer, BotAuthentication> auths = Collections.synchronizedMap(new LinkedHashMap<Integer, BotAuthentication>());
	public final DhcpDiscoverySettings dhcp = new DhcpDiscoverySettings();
	/** Where the appliances post their alerts (address:port); null until set. */
	public volatile String alertPostAddress;

	private final StandInServer server;
	private final AtomicInteger lastId = new AtomicInteger();
	private final byte[] key = new byte[32];

	Discovery(StandInServer server) {
		this.server = server;
		new SecureRandom().nextBytes(key);
		server.handle("/nbc/compress/discovery/create", (request, reply) -> reply.writeObject(create(request)));
		server.handle("/nbc/compress/discovery/get", (request, reply) -> {
			synchronized (entries) {
				reply.writeObject(new ArrayList<DiscoveryEntry>(entries.values()));
			}
			reply.writeObject(dhcp);
		});
		server.handle("/nbc/compress/discovery/delete", (request, reply) -> removeAll(entries, request.all("id"), "discovery"));
		server.handle("/nbc/compress/scheduler/start", (request, reply) -> scheduled(request).setRunning(true));
		server.handle("/nbc/compress/scheduler/stop", (request, reply) -> scheduled(request).setRunning(false));
		server.handle("/nbc/compress/botauth/get", (request, reply) -> {
			synchronized (auths) {
				reply.writeObject(new ArrayList<BotAuthentication>(auths.values()));
			}
		});
		server.handle("/nbc/compress/botauth/create", (request, reply) -> createAuth(request));
		server.handle("/nbc/compress/botauth/delete", (request, reply) -> {
			List<Integer> ids = new ArrayList<Integer>();
			for (String id : request.all("id")) {
				ids.add(Integer.valueOf(id));
			}
			removeAll(auths, ids, "botauth");
		});
		server.handle("/nbc/compress/discovery/addmodbus", (request, reply) -> reply.writeObject(addModbus(request)));
		server.handle("/nbc/privateproxyaccess/getEncodedRequest", (request, reply) -> reply.writeObject(encode(request)));
		server.handle("/nbc/compress/bot/updatePosts", (request, reply) -> {
			String address = request.get("isxcServer");
			int colon = address == null ? -1 : address.lastIndexOf(':');
			if (colon < 1) {
				throw new Refused(400, "bot.updatePosts.bad.address");
			}
			number(address.substring(colon + 1), 0, 1, 65535, "bot.updatePosts.bad.address");
			alertPostAddress = address;
		});
	}

	/**
	 * The session id and device URL of a request this server encoded, or null when the text is not one: the text is
	 * the pair in base64 with this server's signature.
	 */
	public String[] decode(String encoded) {
		int dot = encoded.indexOf('.');
		if (dot < 0 || !MessageDigest.isEqual(sign(encoded.substring(0, dot)).getBytes(StandardCharsets.UTF_8),
				encoded.substring(dot + 1).getBytes(StandardCharsets.UTF_8))) {
			return null;
		}
		return new String(Base64.getUrlDecoder().decode(encoded.substring(0, dot)), StandardCharsets.UTF_8).split("\n", 2);
	}

	private DiscoveryEntry create(Request request) throws Refused {
		DiscoveryEntry entry = new DiscoveryEntry();
		entry.setType(required(request, "discovery_type"));
		entry.setStartAddress(required(request, "startAddress"));
		entry.setEndAddress(or(request.get("endAddress"), entry.getStartAddress()));
		long start = ipv4(entry.getStartAddress()), end = ipv4(entry.getEndAddress());
		if (start < 0 || end < start) {
			throw new Refused(400, "discovery.bad.address.range");
		}
		entry.setHttpPorts(or(request.get("httpPorts"), "80"));
		entry.setHttpsPorts(or(request.get("httpsPorts"), "443"));
		entry.setSnmpPort(number(request.get("snmpPort"), 161, 1, 65535, "discovery.bad.snmpPort"));
		entry.setReadCommunity(or(request.get("readCommunity"), "public"));
		entry.setWriteCommunity(or(request.get("writeCommunity"), "private"));
		entry.setRetries(number(request.get("retries"), 3, 0, 10, "discovery.bad.retries"));
		entry.setTimeout(number(request.get("timeout"), 10, 1, 300, "discovery.bad.timeout"));
		entry.setId("discovery-" + lastId.incrementAndGet());
		entries.put(entry.getId(), entry);
		return entry;
	}

	private DiscoveryEntry scheduled(Request request) throws Refused {
		DiscoveryEntry entry = entries.get(request.get("id"));
		if (entry == null) {
			throw new Refused(404, "scheduler.unknown.entry");
		}
		return entry;
	}

	/** Removes all the keys, or none of them when one is unknown. */
	private static <K> void removeAll(Map<K, ?> map, List<K> keys, String kind) throws Refused {
		synchronized (map) {
			if (!map.keySet().containsAll(keys)) {
				throw new Refused(404, kind + ".unknown.id");
			}
			map.keySet().removeAll(keys);
		}
	}

	/** Adds the credentials, or replaces those with the same id; the same user on the same address is kept once. */
	private void createAuth(Request request) throws Refused {
		BotAuthentication auth = (BotAuthentication) request.xml("auth");
		if (blank(auth.getAddress()) || blank(auth.getUserName())) {
			throw new Refused(400, "botauth.empty.field");
		}
		synchronized (auths) {
			for (BotAuthentication other : auths.values()) {
				if (other.getId() != auth.getId() && other.getAddress().equals(auth.getAddress())
						&& other.getUserName().equals(auth.getUserName())) {
					throw new Refused(409, "botauth.duplicate");
				}
			}
			if (!auths.containsKey(auth.getId())) {
				auth.setId(lastId.incrementAndGet());
			}
			auths.put(auth.getId(), auth);
		}
	}

	/** Adds the device the entry names under the server's virtual appliance, unless the inventory holds it already. */
	private ModbusDiscoveryEntry addModbus(Request request) throws Refused {
		ModbusDiscoveryEntry entry = (ModbusDiscoveryEntry) request.xml("settings");
		if (ipv4(entry.getAddress()) < 0 || entry.getPort() < 1 || entry.getPort() > 65535 || entry.getUnitId() < 1
				|| entry.getUnitId() > 247) {
			throw new Refused(400, "modbus.bad.settings");
		}
		ModbusDiscoveryEntry.ModbusDeviceScanResult result = new ModbusDiscoveryEntry.ModbusDeviceScanResult();
		result.setDeviceId("modbus-" + entry.getAddress() + "-" + entry.getPort() + "-" + entry.getUnitId());
		synchronized (server.devices) {
			result.setAdded(!server.devices.containsKey(result.getDeviceId()));
			if (result.isAdded()) {
				PodImpl device = new PodImpl();
				device.setId(result.getDeviceId());
				device.setLabel(or(entry.getLabel(), result.getDeviceId()));
				for (Device d : server.devices.values()) {
					if (DeviceUtils.isVirtualBot(d)) {
						device.setParentId(d.getId());
						device.putString("nbBotID", d.getId());
					}
				}
				server.inventory.add(device);
			}
		}
		entry.setResult(result);
		return entry;
	}

	private String encode(Request request) throws Refused {
		String session = request.get("sessionid"), url = request.get("deviceurl");
		if (blank(session)) {
			throw new Refused(400, "privateproxy.no.session");
		}
		try {
			URI uri = new URI(url);
			if (!("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) || blank(uri.getHost())) {
				throw new Refused(400, "privateproxy.bad.url");
			}
		}
		catch (java.net.URISyntaxException | NullPointerException e) {
			throw new Refused(400, "privateproxy.bad.url");
		}
		String pair = Base64.getUrlEncoder().withoutPadding().encodeToString((session + "\n" + url).getBytes(StandardCharsets.UTF_8));
		return pair + "." + sign(pair);
	}

	private String sign(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String required(Request request, String name) throws Refused {
		String value = request.get(name);
		if (blank(value)) {
			throw new Refused(400, "discovery.empty." + name);
		}
		return value;
	}

	private static boolean blank(String value) {
		return value == null || value.isBlank();
	}

	private static String or(String value, String otherwise) {
		return blank(value) ? otherwise : value;
	}

	/** The number, or the default when none was sent; refused when it is not a number from min to max. */
	private static int number(String value, int otherwise, int min, int max, String msgKey) throws Refused {
		if (value == null) {
			return otherwise;
		}
		try {
			int n = Integer.parseInt(value.trim());
			if (n >= min && n <= max) {
				return n;
			}
		}
		catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused(400, msgKey);
	}

	/** The dotted IPv4 address as a number, or -1 when the text is not one. */
	private static long ipv4(String text) {
		String[] parts = text == null ? new String[0] : text.split("\\.", -1);
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		for (String part : parts) {
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				return -1;
			}
			value = value * 256 + Integer.parseInt(part);
		}
		return value;
	}
}
