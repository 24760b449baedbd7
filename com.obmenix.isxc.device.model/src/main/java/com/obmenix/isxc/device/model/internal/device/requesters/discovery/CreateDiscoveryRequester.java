/*
 * Creates a discovery on the server. The entry's type and its own request fields become request
 * parameters, and the entry the server returns replaces the one that was sent.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.discovery;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.net.url.HttpHints;
import com.netbotz.net.url.HttpHintsBinder;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;

public class CreateDiscoveryRequester extends AbstractXmlServerRequester {

    private DiscoveryEntry discoveryEntry;

    public CreateDiscoveryRequester(Host host, DiscoveryEntry discoveryEntry)
    {
        super(host, "/nbc/compress/discovery/create");
        this.discoveryEntry = discoveryEntry;
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);
        httpHints.addParameter("discovery_type", discoveryEntry.getType());

        // The binder is built from the entry's request fields and then binds the entry into the
        // hints, so which parameters go out depends on the entry itself.
        HttpHintsBinder binder = new HttpHintsBinder(discoveryEntry.getRequestFields());

        binder.bind(httpHints, discoveryEntry);

        return httpHints;
    }

    @Override
    protected void handleXmlResult(ObjectInputStream in)
            throws ClassNotFoundException, IOException
    {
        // This overwrites the sent entry, so getDiscoveryEntry returns the server's copy once the
        // request has run.
        discoveryEntry = (DiscoveryEntry) in.readObject();
    }

    public DiscoveryEntry getDiscoveryEntry() {
        return discoveryEntry;
    }
}
