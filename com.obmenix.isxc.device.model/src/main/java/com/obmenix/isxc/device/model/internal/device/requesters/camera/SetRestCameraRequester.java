/*
 * Sends one REST camera, XML-encoded, to the restbot setCamera path. This class keeps nothing from
 * the reply.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.camera;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.RestCamera;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public class SetRestCameraRequester extends AbstractXmlServerRequester {
    private final RestCamera _camera;

    public SetRestCameraRequester(RestCamera cam, Host host) {
        super(host, "/nbc/compress/restbot/setCamera");
        _camera = cam;
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);
        // The whole camera object goes into a single camera parameter through objectToXml.
        hints.addParameter("camera", objectToXml(_camera));
        return httpHints;
    }

}
