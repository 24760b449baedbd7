package com.obmenix.isxc.device.model.internal.device.requesters;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.devices.DeviceLabelSettings;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;

public class SetDeviceLabelPropertiesRequester extends AbstractXmlServerRequester{
    private static final String REQUEST_URL = "/nbc/compress/inventory/setDeviceLabelProperties";
    private static final String PARAM_SETTINGS = "settings";
    private final DeviceLabelSettings settings = new DeviceLabelSettings();
	private boolean result;

    /**
     * Requester to set the label properties of a device
     * @param host the host to connect to.
     * @param deviceId device id.
     * @param useDefaultLabel use default label.
     * @param deviceLabel custom device label.
     */
    public SetDeviceLabelPropertiesRequester(Host host, String deviceId, boolean useDefaultLabel, String deviceLabel) {
        super(host, REQUEST_URL, true);

        // Store the device label property values.
        settings.setDeviceId(deviceId);
        settings.setUseDefaultLabel(useDefaultLabel);
        settings.setLabel(deviceLabel);
    }

	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException
    {
        hints.addParameter(PARAM_SETTINGS, objectToXml(settings));
        return hints;
    }

	/**
	 * Handle result and store in member.
	 */
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
		result = (Boolean)input.readObject();
	}

	/**
	 * Get result.
	 * @return result.
	 */
	public boolean getResult() {
		return result;
	}
}
