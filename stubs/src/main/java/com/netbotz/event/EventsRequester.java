// Stand-in for the event library's transport: asks the server for the events after a given number.
package com.netbotz.event;

import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;
import com.obmenix.isxc.util.Host;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

class EventsRequester extends AbstractXmlServerRequester {

	private final int after;
	int next;
	List<?> events;

	EventsRequester(Host host, int after) {
		super(host, "/nbc/events");
		this.after = after;
	}

	@Override
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		hints.addParameter("after", after);
		return hints;
	}

	@Override
	protected void handleXmlResult(ObjectInputStream in) throws ClassNotFoundException, IOException {
		next = (Integer) in.readObject();
		events = (List<?>) in.readObject();
	}
}
