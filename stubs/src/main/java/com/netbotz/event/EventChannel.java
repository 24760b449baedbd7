// Stand-in for the event library's EventChannel: delivers server events to the subscribed listeners.
package com.netbotz.event;

import com.obmenix.isxc.util.Host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventChannel {

	private static final EventChannel INSTANCE = new EventChannel();

	private final List<EventChannelListener> listeners = new CopyOnWriteArrayList<EventChannelListener>();

	private Host server;
	private int next;
	private Thread poller;

	private EventChannel() {
	}

	/**
	 * Listens from now on to the events of the server at {@code host} (a second log-in to the same server keeps the
	 * channel's place), and hands each to the subscribers on the
	 * channel's own thread. The larger program does this when it logs in.
	 */
	public synchronized void connect(Host host) {
		if (!host.equals(server)) {
			EventsRequester position = new EventsRequester(host, -1);
			position.run();
			server = host;
			next = position.isSuccess() ? position.next : -1;
		}
		if (poller == null) {
			poller = new Thread(this::poll, "event channel");
			poller.setDaemon(true);
			poller.start();
		}
	}

	private void poll() {
		while (true) {
			Host host;
			int after;
			synchronized (this) {
				host = server;
				after = next;
			}
			EventsRequester request = new EventsRequester(host, after);
			request.run();
			synchronized (this) {
				if (!request.isSuccess() || host != server || after != next) {
					if (!request.isSuccess()) {
						try {
							wait(500);
						}
						catch (InterruptedException e) {
							return;
						}
					}
					continue;
				}
				next = request.next;
			}
			for (Object event : request.events) {
				publish(event);
			}
		}
	}

	public static EventChannel getInstance() {
		return INSTANCE;
	}

	public void subscribe(EventChannelListener listener) {
		subscribe(listener, false);
	}

	/** The flag's meaning is not known from the callers; delivery is the same either way. */
	public void subscribe(EventChannelListener listener, boolean flag) {
		if (listener != null && !contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unsubscribe(EventChannelListener listener) {
		for (EventChannelListener l : listeners) {
			if (l == listener) {
				listeners.remove(l);
			}
		}
	}

	/**
	 * Calls, on this thread, each subscriber's {@code handleEventChannel(T)} whose T accepts the
	 * event (the most derived class's method first; within a class the most specific T).
	 * Subscribers without one are skipped. A handler's failure is printed and does not stop
	 * delivery to the others.
	 */
	public void publish(Object event) {
		if (event == null) {
			return;
		}
		for (EventChannelListener l : listeners) {
			Method m = findHandler(l.getClass(), event.getClass());
			if (m == null) {
				continue;
			}
			try {
				m.setAccessible(true);
				m.invoke(l, event);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (IllegalAccessException | RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private static Method findHandler(Class<?> type, Class<?> eventType) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			Method best = null;
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals("handleEventChannel") && m.getParameterCount() == 1
						&& m.getParameterTypes()[0].isAssignableFrom(eventType)
						&& (best == null || best.getParameterTypes()[0].isAssignableFrom(m.getParameterTypes()[0]))) {
					best = m;
				}
			}
			if (best != null) {
				return best;
			}
		}
		return null;
	}

	private boolean contains(EventChannelListener listener) {
		for (EventChannelListener l : listeners) {
			if (l == listener) {
				return true;
			}
		}
		return false;
	}
}
