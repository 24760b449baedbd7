/*
 * Collects pod ids through add, then asks the surveillance service for the surveillance devices on
 * those pods and keeps the deserialized collection. Pods must be added before the request is
 * built, because decorateHttpHints reads the id list at that point.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.camera;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Pod;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;
import com.netbotz.surveillance.model.SurveillanceDevice;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collection;

public class GetSurveillanceDevicesRequester extends AbstractXmlServerRequester {

    /**
     * This is an ArrayList, so adding the same pod twice sends its id twice.
     */
    private final Collection<String> pods = new ArrayList<String>();
    private Collection<SurveillanceDevice> surveillanceDevices;

    public GetSurveillanceDevicesRequester(Host host) {
        super(host, "/nbc/compress/surveillance/getSurveillanceDevices");
    }

    public Collection<SurveillanceDevice> getSurveillanceDevices() {
        return surveillanceDevices;
    }

    public void add(Pod pod) {
        pods.add(pod.getId());
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);

        // Each id becomes its own repeated nbDeviceID parameter. With no pods added, none is sent.
        for (String podId : pods) {
            httpHints.addParameter("nbDeviceID", podId);
        }

        return httpHints;
    }

    @Override
    protected void handleXmlResult(ObjectInputStream in)
            throws ClassNotFoundException, IOException
    {
        surveillanceDevices = (Collection<SurveillanceDevice>) in.readObject();
    }
}
