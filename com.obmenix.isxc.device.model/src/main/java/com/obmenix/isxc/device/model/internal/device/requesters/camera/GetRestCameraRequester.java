/*
 * Fetches one REST camera by id from the restbot getCamera path. The id goes out XML-encoded, and
 * the single deserialized camera is kept for getCamera to return.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.camera;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.RestCamera;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;

public class GetRestCameraRequester extends AbstractXmlServerRequester {
    private final String _cameraId;
    private RestCamera _camera;

    public GetRestCameraRequester(String cameraId, Host host) {
        super(host, "/nbc/compress/restbot/getCamera");
        _cameraId = cameraId;
    }

    /**
     * Returns null until handleXmlResult has run.
     */
    public RestCamera getCamera() { return _camera; }

    @Override
    protected void handleXmlResult(ObjectInputStream in)
            throws ClassNotFoundException, IOException {
        _camera = (RestCamera) in.readObject();
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);
        // objectToXml encodes the id string, so the server receives its XML form rather than the
        // raw id.
        httpHints.addParameter("cameraId", objectToXml(_cameraId));
        return httpHints;
    }

}
