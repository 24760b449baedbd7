/*
 * Collects bot IDs without duplicates and sends each one as a repeated deviceId parameter to the
 * inventory delete endpoint.
 */
package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class DeleteBotRequester extends AbstractXmlServerRequester {
	
	private final Collection < String > ids = new ArrayList < String >(); 
	
	public DeleteBotRequester(Host host) {
		super(host, "/nbc/compress/inventory/delete", false);
		
	}
	
	/**
	 * Both add overloads skip an ID that is already held, so adding the same bot twice, by object
	 * or by ID, sends it only once.
	 */
	public void add(Bot bot) {
		if (!ids.contains(bot.getId())) {
			ids.add(bot.getId());
		}
	}

	public void add(String botId) {
		if (!ids.contains(botId)) {
			ids.add(botId);
		}
	}

	
	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		
		HttpHints httpHints = super.decorateHttpHints(hints);
		
		// One deviceId parameter is added per collected ID, in the order the IDs were first added.
		for (String id : ids) {
			httpHints.addParameter("deviceId", id);
		}
		
		return httpHints;
	}
}
