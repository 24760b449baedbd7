/*
 * Asks the server's restbot deleteCamera path to remove one camera, sending only its id as a
 * request parameter. This class keeps nothing from the reply.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.camera;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public class DeleteRestCameraRequester extends AbstractXmlServerRequester {
    private final String _cameraId;

    public DeleteRestCameraRequester(Host host, String cameraId) {
        super(host, "/nbc/compress/restbot/deleteCamera");
        _cameraId = cameraId;
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);
        // The id is XML-encoded with objectToXml rather than sent as plain text.
        hints.addParameter("cameraId", objectToXml(_cameraId));
        return httpHints;
    }

}
