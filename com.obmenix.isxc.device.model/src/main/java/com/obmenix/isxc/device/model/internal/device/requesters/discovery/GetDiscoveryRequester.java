/*
 * Fetches all discovery entries together with the DHCP discovery settings from the discovery get
 * path and keeps both for the caller.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.discovery;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.discovery.DhcpDiscoverySettings;
import com.netbotz.model.discovery.DiscoveryEntry;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

public class GetDiscoveryRequester extends AbstractXmlServerRequester {

    private Collection<DiscoveryEntry> entries;
    private DhcpDiscoverySettings dhcpDiscoverySettings;

    public GetDiscoveryRequester(Host host) {
        super(host, "/nbc/compress/discovery/get");
    }

    public Collection<DiscoveryEntry> getEntries() {
        return entries;
    }

    /**
     * @return the dhcpDiscoverySettings
     */
    public DhcpDiscoverySettings getDhcpDiscoverySettings() {
        return dhcpDiscoverySettings;
    }

    @SuppressWarnings("unchecked")
	@Override
    protected void handleXmlResult(ObjectInputStream in) throws ClassNotFoundException, IOException {
        // The reply carries two serialized objects, the entry collection first and the DHCP
        // settings second, so the reads must keep that order. Both fields stay null until this
        // runs.
        entries = (Collection<DiscoveryEntry>) in.readObject();
        dhcpDiscoverySettings = (DhcpDiscoverySettings) in.readObject();
    }
}
