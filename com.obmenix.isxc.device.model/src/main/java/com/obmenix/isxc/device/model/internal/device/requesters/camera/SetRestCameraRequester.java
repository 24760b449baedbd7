package com.obmenix.isxc.device.model.internal.device.requesters.camera;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.RestCamera;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public class SetRestCameraRequester extends AbstractXmlServerRequester {
    private final RestCamera _camera;

    public SetRestCameraRequester(RestCamera cam, Host hosty) {
        super(hosty, "/nbc/compress/restbot/setCamera");
        _camera = cam;
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hy) throws IOException {
        HttpHints hh = super.decorateHttpHints(hy);
        hy.addParameter("camera", objectToXml(_camera));
        return hh;
    }

}
