package com.obmenix.isxc.device.model.internal.device.requesters.discovery;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.common.SchedulerEntry;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public class StartSchedulerEntryRequester extends AbstractXmlServerRequester {
    private final SchedulerEntry entry;

    /**
     * @param host The host the request will be made to
     * @param entry The entry that will be started
     */
    public StartSchedulerEntryRequester(Host host, SchedulerEntry entry) {
        super(host, "/nbc/compress/scheduler/start", false);
        this.entry = entry;
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);
        httpHints.addParameter("id", entry.getId());
        return httpHints;
    }
}
