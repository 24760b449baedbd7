// Stand-in for the monitoring server: an HTTP server on 127.0.0.1 whose state (devices, groups, users and the
// appliances' settings) lives in memory. Every answer is computed from that state and the request.
package stubs.server;

import com.netbotz.xfer.events.DeviceCompositeEvent;
import com.netbotz.xfer.events.DeviceGroupEvent;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.DeviceGroup;
import com.obmenix.varlib.model.sensors.SensorValueCalculator;
import com.obmenix.varlib.model.sensors.Units;
import com.obmenix.varlib.model.usergroup.IUser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

public class StandInServer {

	/** The setting that names the port (0 takes a free one). */
	public static final String PORT_SETTING = "isxc.server.port";

	/** What a path answers: it reads the request and writes the reply objects, or throws {@link Refused}. */
	public interface Handler {
		void handle(Request request, ObjectOutputStream reply) throws Exception;
	}

	/** What a path answers with plain bytes (no object stream), as the binary requesters read them. */
	public interface RawHandler {
		void handle(Request request, DataOutputStream reply) throws Exception;
	}

	/** A refusal: the HTTP status and the message key sent as the reply body. */
	public static class Refused extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		public Refused(int status, String msgKey) {
			super(msgKey);
			this.status = status;
		}
	}

	/** The form parameters of one request. */
	public static final class Request {
		private final Map<String, List<String>> params = new HashMap<String, List<String>>();

		Request(String form) {
			for (String pair : form.isEmpty() ? new String[0] : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
			}
		}

		/** The first value of the parameter, or null. */
		public String get(String name) {
			List<String> values = params.get(name);
			return values == null ? null : values.get(0);
		}

		/** Every value of the parameter, in order; empty when it was not sent. */
		public List<String> all(String name) {
			List<String> values = params.get(name);
			return values == null ? Collections.<String>emptyList() : values;
		}

		/** The parameter's object, decoded from the XML the requester made of it. */
		public Object xml(String name) throws Refused {
			String value = get(name);
			if (value == null) {
				throw new Refused(400, "missing " + name);
			}
			try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8)),
					null, null, StandInServer.class.getClassLoader())) {
				return decoder.readObject();
			}
		}
	}

	/** The devices the server manages, by id (bots, pods, the virtual bot). */
	public final Map<String, Device> devices = Collections.synchronizedMap(new LinkedHashMap<String, Device>());
	/** The device groups, by id. */
	public final Map<String, DeviceGroup> groups = Collections.synchronizedMap(new LinkedHashMap<String, DeviceGroup>());
	/** The units table sensor values are shown in. */
	public final List<Units> units = new java.util.concurrent.CopyOnWriteArrayList<Units>();
	/** The users who may log in, by name. */
	public final Map<String, IUser> users = Collections.synchronizedMap(new LinkedHashMap<String, IUser>());

	/** The user who logged in last: this stand-in serves one client session at a time. */
	public volatile IUser sessionUser;

	/** The device inventory: its paths, and the changes a test or the data file makes. */
	public final Inventory inventory;
	/** Discovery, appliance credentials, Modbus devices, private-proxy requests and where alerts are posted. */
	public final Discovery discovery;
	/** Device edits, deletes, rescans, the session user's device access and group membership changes. */
	public final DeviceEdits deviceEdits;

	/** The appliances' variables, read and written through mass configuration. */
	public final Appliances appliances;

	/** The cameras: surveillance and REST cameras, their pictures and the camera-capture alert-action settings. */
	public final Cameras cameras;
	/** The appliances' own settings (clock, DNS, e-mail, region, SNMP, web server). */
	public final ApplianceSettings applianceSettings;

	/** The device groups' paths, and the changes a test makes to the groups. */
	public final DeviceGroups deviceGroups;

	private final HttpServer http;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, RawHandler> rawHandlers = new HashMap<String, RawHandler>();
	private final List<Object> events = new ArrayList<Object>();

	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::serve);
		handle("/nbc/events", this::events);
		handle("/nbc/login", (request, reply) -> {
			IUser user = users.get(request.get("user"));
			if (user == null) {
				throw new Refused(401, "login.unknown.user");
			}
			sessionUser = user;
			reply.writeObject(user);
		});
		handle("/nbc/compress/sensor/valuecalc", (request, reply) -> reply.writeObject(new SensorValueCalculator(units)));
		handle("/nbc/compress/sensor/units", (request, reply) -> reply.writeObject(new ArrayList<Units>(units)));
		inventory = new Inventory(this);
		discovery = new Discovery(this);
		deviceEdits = new DeviceEdits(this);
		appliances = new Appliances(this);
		cameras = new Cameras(this);
		new Maintenance(this);
		applianceSettings = new ApplianceSettings(appliances);
		new AppliancePages(this);
		deviceGroups = new DeviceGroups(this);
	}

	public StandInServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Makes {@code path} answer through {@code handler}. */
	public void handle(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** Makes {@code path} answer plain bytes through {@code handler}. */
	public void handleRaw(String path, RawHandler handler) {
		rawHandlers.put(path, handler);
	}

	/** Hands an event to the clients listening on the event channel. */
	public void publish(Object event) {
		synchronized (events) {
			events.add(event);
			events.notifyAll();
		}
	}

	/**
	 * The events after number {@code after}: the reply is the next number to ask for, then the list. A client that
	 * asks with a negative number learns where the list stands. With nothing new the call waits up to five seconds.
	 * A session user who is no administrator gets, of the device and group events, only those of what they see.
	 */
	private void events(Request request, ObjectOutputStream reply) throws Exception {
		int after = Integer.parseInt(request.get("after"));
		List<Object> batch = new ArrayList<Object>();
		int next;
		synchronized (events) {
			if (after >= 0 && after >= events.size()) {
				events.wait(5000);
			}
			next = events.size();
			if (after >= 0) {
				batch.addAll(events.subList(Math.min(after, next), next));
			}
		}
		IUser user = sessionUser;
		if (user != null && !user.isAdmin()) {
			batch.replaceAll(event -> event instanceof DeviceCompositeEvent ? inventory.seenBy(user, (DeviceCompositeEvent) event)
					: event instanceof DeviceGroupEvent ? deviceGroups.seenBy(user, (DeviceGroupEvent) event) : event);
			batch.removeIf(Objects::isNull);
		}
		reply.writeObject(Integer.valueOf(next));
		reply.writeObject(batch);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		try {
			Request request = new Request(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Handler handler = handlers.get(path);
			RawHandler raw = rawHandlers.get(path);
			if (handler == null && raw == null) {
				throw new Refused(404, "no such path");
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (raw != null) {
				try (DataOutputStream reply = new DataOutputStream(bytes)) {
					raw.handle(request, reply);
				}
			}
			else {
				try (ObjectOutputStream reply = new ObjectOutputStream(bytes)) {
					handler.handle(request, reply);
				}
			}
			body = bytes.toByteArray();
		}
		catch (Refused e) {
			status = e.status;
			body = e.getMessage().getBytes(StandardCharsets.UTF_8);
		}
		catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println("stand-in server: " + path + " " + status);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Starts the server at the port the setting names (0 when unset), with the data file given as the first
	 * argument, and prints the port it listens on.
	 */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(Integer.getInteger(PORT_SETTING, 0));
		if (args.length > 0) {
			SampleData.load(server, java.nio.file.Path.of(args[0]));
		}
		server.start();
		System.out.println("stand-in server listening on 127.0.0.1:" + server.getPort());
	}
}
