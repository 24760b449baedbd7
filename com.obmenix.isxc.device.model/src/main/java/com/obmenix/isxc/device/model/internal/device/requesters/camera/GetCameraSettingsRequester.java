/*
 * Requests camera settings from the surveillance camera get path, either for a chosen set of
 * devices or for all of them. It keeps the reply's maximum camera count, current camera count,
 * camera list and server id for later reading. The getters return 0 or null until handleXmlResult
 * has run.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.camera;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;
import com.netbotz.surveillance.model.SurveillanceCamera;
import com.netbotz.surveillance.model.SurveillanceDevice;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.List;

public class GetCameraSettingsRequester  extends AbstractXmlServerRequester {

    private final Collection<SurveillanceDevice> _devices;

    private int _maximumCameraCount;
    private int _currentCameraCount;
    private List<SurveillanceCamera> _cameras;
    private String _nbcServerId;

    public GetCameraSettingsRequester(Host host) {
        // A null device collection means the devices parameter is never sent.
        this(null, host);
    }

    /**
     *
     * @param devices if null will return the status for all cameras
     */
    public GetCameraSettingsRequester(Collection<SurveillanceDevice> devices,
            Host host){
        super(host, "/nbc/compress/surveillance/camera/get");
        _devices = devices;
    }


    /**
     * @return the _maximumCameraCount
     */
    public int getMaximumCameraCount() {
        return _maximumCameraCount;
    }

    /**
     * @return the _currentCameraCount
     */
    public int getCurrentCameraCount() {
        return _currentCameraCount;
    }

    public String getNbcServerId() {
        return _nbcServerId;
    }

    public List<SurveillanceCamera> getCameras() {
        return _cameras;
    }

    @Override
    protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
        HttpHints httpHints = super.decorateHttpHints(hints);

        // An empty collection is still encoded and sent; only null leaves the parameter out.
        if (_devices != null) {
            httpHints.addParameter("devices", objectToXml(_devices));
        }

        return httpHints;
    }

    @Override
    protected void handleXmlResult(ObjectInputStream in)
            throws ClassNotFoundException, IOException
    {
        // Values are read in the exact order the reply carries them: two ints, then the camera
        // list, then a UTF string. Reading them in any other order would misparse the stream.
        _maximumCameraCount = in.readInt();
        _currentCameraCount = in.readInt();
        _cameras = (List<SurveillanceCamera>) in.readObject();
        _nbcServerId = in.readUTF();
    }
}
