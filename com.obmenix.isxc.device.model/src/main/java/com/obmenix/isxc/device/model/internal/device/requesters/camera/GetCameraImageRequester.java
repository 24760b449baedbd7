/*
 * Fetches one camera image through the server, naming the camera, its mode and the bot it belongs
 * to as request parameters. It then decodes the binary reply and hands the timestamp and image
 * bytes to the supplied callback. Unlike the XML requesters, it reads the raw HTTP stream itself.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.camera;

import com.obmenix.isxc.device.model.device.camera.IProcessCameraImage;
import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.net.url.HttpResult;
import com.netbotz.request.AbstractServerRequester;

import java.io.DataInputStream;
import java.io.IOException;

public class GetCameraImageRequester extends AbstractServerRequester {
    private final IProcessCameraImage _callback;
    private final String _botId;
    private final String _cameraUid;
    private final String _cameraMode;

    public GetCameraImageRequester(Host serverHost, Host botHost,
            String cameraUid, String cameraMode, IProcessCameraImage callback) {
        super(serverHost, "/nbc/bot/getCameraImage");
        // Only the bot id is kept from the bot host, because the request itself goes to
        // serverHost.
        _botId = botHost.getBotId();
        _cameraUid = cameraUid;
        _cameraMode = cameraMode;
        _callback = callback;
    }

    @Override
    protected void handleHttpResult(HttpResult hr) throws IOException {
        DataInputStream dis = new DataInputStream(hr.getInputStream());
        // DataInputStream reads the reply as big-endian: an 8-byte timestamp, a 4-byte byte count,
        // then that many image bytes. A count of 0 gives an empty array, and a stream that ends
        // early makes readFully throw EOFException.
        long timestamp = dis.readLong();
        int length = dis.readInt();
        byte[] imageData = new byte[length];
        if (length > 0) dis.readFully(imageData);
        _callback.processCameraImage(timestamp, imageData);
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints)
            throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);
        httpHints.addParameter("nbDeviceID", _cameraUid);
        httpHints.addParameter("cameraMode", _cameraMode);
        httpHints.addParameter("botId", _botId);
        return httpHints;
    }

}
