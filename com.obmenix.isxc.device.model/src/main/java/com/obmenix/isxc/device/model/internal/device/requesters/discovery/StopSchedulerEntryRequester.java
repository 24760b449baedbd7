package com.obmenix.isxc.device.model.internal.device.requesters.discovery;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.common.SchedulerEntry;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

/**
 * The StopSchedulerEntryRequester is used to stop a given scheduler resource.
 */
public class StopSchedulerEntryRequester extends AbstractXmlServerRequester {
    private final SchedulerEntry entry;

    /**
     * @param host The host the request will be made to
     * @param entry The entry that will be stopped
     */
    public StopSchedulerEntryRequester(Host host, SchedulerEntry entry) {
        super(host, "/nbc/compress/scheduler/stop", false);
        this.entry = entry;
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);
        httpHints.addParameter("id", entry.getId());
        return httpHints;
    }
}
