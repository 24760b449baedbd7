// Stand-in for the appliances the monitoring server configures (mass configuration): each appliance's variables,
// kept apart by bot id, read and written through /nbc/compress/massconfig. The server passes a read or write
// requester on to the appliance; here the appliance is this class and its memory.
package stubs.server;

import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;
import com.obmenix.varlib.model.devices.Bot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StandInServer.Refused;

public class Appliances {

	/** The op of a read: the container's read requester comes back holding the appliance's VariableSet. */
	public static final String READ = "getMassConfigSettings";
	/** The op of a write: the write requester's queued variables and deletions are applied. */
	public static final String WRITE = "doMassConfig";

	/**
	 * What an appliance answers to one kind of read requester: the variables it gets (in order). It may also set
	 * other fields of the requester.
	 */
	public interface Reader<R extends MassConfigSetRequester> {
		Collection<? extends Variable> read(String botId, R requester, Map<String, Variable> variables) throws Refused;
	}

	/** What an appliance does for one kind of write requester, on its variables. */
	public interface Writer<W extends MassConfigWriteRequester> {
		void write(String botId, W requester, Map<String, Variable> variables) throws Refused;
	}

	/** The appliances that do not answer: requests for them fail with 504. */
	public final Set<String> silent = ConcurrentHashMap.newKeySet();

	private final StandInServer server;
	private final Map<String, Map<String, Variable>> variables = new HashMap<String, Map<String, Variable>>();
	private final Map<String, Long> clockOffsets = new ConcurrentHashMap<String, Long>();
	private final Map<Class<?>, Reader<?>> readers = new ConcurrentHashMap<Class<?>, Reader<?>>();
	private final Map<Class<?>, Writer<?>> writers = new ConcurrentHashMap<Class<?>, Writer<?>>();

	Appliances(StandInServer server) {
		this.server = server;
		server.handle("/nbc/compress/massconfig", (request, reply) -> {
			String op = request.get("op");
			Object payload = request.xml("payload");
			MassConfigDataContainer container = payload instanceof MassConfigPayload
					? ((MassConfigPayload) payload).getContainer() : null;
			if (container == null || !(READ.equals(op) || WRITE.equals(op))) {
				throw new Refused(400, "massconfig.bad.request");
			}
			reply.writeObject(serve(op, container));
		});
	}

	/** The variables of the appliance, by id, in the order they were made: the live map (lock it to iterate). */
	public Map<String, Variable> variables(String botId) {
		synchronized (variables) {
			return variables.computeIfAbsent(botId, k -> Collections.synchronizedMap(new LinkedHashMap<String, Variable>()));
		}
	}

	/** Gives the appliance these variables (replacing those with the same ids). */
	public void put(String botId, Variable... vars) {
		Map<String, Variable> map = variables(botId);
		for (Variable v : vars) {
			map.put(v.getId(), v);
		}
	}

	/** The appliance's clock, in epoch milliseconds. */
	public long clock(String botId) {
		return System.currentTimeMillis() + clockOffsets.getOrDefault(botId, 0L);
	}

	/** Sets the appliance's clock; it runs on from there. */
	public void setClock(String botId, long millis) {
		clockOffsets.put(botId, millis - System.currentTimeMillis());
	}

	/** Makes reads by requesters of this class (and its subclasses without their own) get the variables of these types. */
	@SafeVarargs
	public final void reads(Class<? extends MassConfigSetRequester> type, Class<? extends Variable>... variableTypes) {
		onRead(type, (botId, requester, vars) -> ofTypes(vars, variableTypes));
	}

	/** Makes reads by requesters of this class (and its subclasses without their own) answered by {@code reader}. */
	public <R extends MassConfigSetRequester> void onRead(Class<R> type, Reader<? super R> reader) {
		readers.put(type, reader);
	}

	/** Makes writes by requesters of this class (and its subclasses without their own) done by {@code writer}. */
	public <W extends MassConfigWriteRequester> void onWrite(Class<W> type, Writer<? super W> writer) {
		writers.put(type, writer);
	}

	/** The variables of these types, in the appliance's order. */
	@SafeVarargs
	public static List<Variable> ofTypes(Map<String, Variable> vars, Class<? extends Variable>... types) {
		List<Variable> found = new ArrayList<Variable>();
		synchronized (vars) {
			for (Variable v : vars.values()) {
				for (Class<? extends Variable> type : types) {
					if (type.isInstance(v)) {
						found.add(v);
						break;
					}
				}
			}
		}
		return found;
	}

	/** What a write does unless its class has a writer: the queued variables replace those with their ids, then the deletions go. */
	public static void applyQueued(MassConfigWriteRequester requester, Map<String, Variable> vars) {
		for (Variable v : requester.getVariables()) {
			vars.put(v.getId(), v);
		}
		for (Variable v : requester.getDeletions()) {
			vars.remove(v.getId());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private MassConfigDataContainer serve(String op, MassConfigDataContainer container) throws Refused {
		String botId = container.getBotId() != null ? container.getBotId()
				: container.getHost() == null ? null : container.getHost().getBotId();
		if (botId == null || !(server.devices.get(botId) instanceof Bot)) {
			throw new Refused(404, "massconfig.unknown.appliance");
		}
		if (silent.contains(botId)) {
			throw new Refused(504, "massconfig.appliance.no.answer");
		}
		Map<String, Variable> vars = variables(botId);
		if (READ.equals(op)) {
			MassConfigSetRequester requester = container.getReadRequester();
			Reader reader = requester == null ? null : (Reader) find(readers, requester.getClass());
			if (reader == null) {
				throw new Refused(501, "massconfig.unknown.read");
			}
			requester.setVariableSet(new VariableSet(reader.read(botId, requester, vars), clock(botId)));
			requester.setSuccess(true);
		}
		else {
			MassConfigWriteRequester requester = container.getWriteRequester();
			if (requester == null) {
				throw new Refused(400, "massconfig.bad.request");
			}
			Writer writer = (Writer) find(writers, requester.getClass());
			if (writer == null) {
				applyQueued(requester, vars);
			}
			else {
				writer.write(botId, requester, vars);
			}
		}
		return container;
	}

	private static <T> T find(Map<Class<?>, T> table, Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			T found = table.get(c);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
