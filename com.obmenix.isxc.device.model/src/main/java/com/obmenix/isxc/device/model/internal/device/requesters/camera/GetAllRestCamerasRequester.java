/*
 * Fetches every REST camera from the restbot getCameras path and keeps the deserialized collection
 * for the caller to read after the request has run.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.camera;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.RestCamera;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

public class GetAllRestCamerasRequester extends AbstractXmlServerRequester {
    private Collection<RestCamera> _restCameras;

    public GetAllRestCamerasRequester(Host host) {
        super(host, "/nbc/compress/restbot/getCameras");
    }

    /**
     * Null until handleXmlResult has read a reply.
     */
    public Collection<RestCamera> getRestCameras() { return _restCameras; }

    @Override
    protected void handleXmlResult(ObjectInputStream in)
            throws ClassNotFoundException, IOException {
        // The reply holds one serialized object, which is taken as the whole camera collection.
        _restCameras = (Collection<RestCamera>) in.readObject();
    }

}
