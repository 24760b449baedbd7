/*
 * Fetches the pods known to the restbot service from its getDevices path and keeps the
 * deserialized collection for the caller.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.camera;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Pod;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

public class GetRestCameraPodsRequester extends AbstractXmlServerRequester {
    private Collection<Pod> _restCameraPods;

    public GetRestCameraPodsRequester(Host host) {
        super(host, "/nbc/compress/restbot/getDevices");
    }

    /**
     * Null until a reply has been handled.
     */
    public Collection<Pod> getRestCameraPods() { return _restCameraPods; }

    @Override
    protected void handleXmlResult(ObjectInputStream in)
            throws ClassNotFoundException, IOException {
        // The whole reply is one serialized collection of pods.
        _restCameraPods = (Collection<Pod>) in.readObject();
    }

}
