/*
 * Deletes discoveries by id. Callers add entries, and each distinct id is sent as a repeated id
 * parameter to the discovery delete path.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.discovery;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DeleteDiscoveryRequester extends AbstractXmlServerRequester {

    /**
     * This is a HashSet, so an entry added twice is sent once, and the order of the ids is not
     * fixed.
     */
    private final Set<String> ids = new HashSet<String>();

    public DeleteDiscoveryRequester(Host host) {
        super(host, "/nbc/compress/discovery/delete", false);
    }

    public void add(DiscoveryEntry discovery) {
        ids.add(discovery.getId());
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);
        for (String id : ids) {
            httpHints.addParameter("id", id);
        }
        return httpHints;
    }
}
