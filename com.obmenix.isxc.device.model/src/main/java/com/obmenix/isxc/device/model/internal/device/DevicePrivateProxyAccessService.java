package com.obmenix.isxc.device.model.internal.device;

import com.obmenix.isxc.device.model.device.IDevicePrivateProxyAccess;
import com.obmenix.isxc.device.model.internal.device.requesters.privateproxyaccess.GetEncodedUrlRequester;
import com.obmenix.isxc.login.ServerConnectionData;

/**
 * Holds no state. Each call runs one GetEncodedUrlRequester against the current server host.
 */
public class DevicePrivateProxyAccessService implements IDevicePrivateProxyAccess
{

	/**
	 * Asks the server to encode a request for private access to a device.
	 * 
	 * @param sessionId
	 *            the session id.
	 * @param deviceUrl
	 *            the device url
	 * @return the encoded text that opens to the private access, or null if the request failed
	 */
	@Override
	public String getEncodedRequest(final String sessionId, final String deviceUrl)
	{
		String encodedRequest = null;

		// The session id and device url are passed through unchanged; only the server does the
		// encoding.
		GetEncodedUrlRequester req = new GetEncodedUrlRequester(
				ServerConnectionData.getInstance().getHost(), sessionId, deviceUrl);
		req.run();
		if (req.isSuccess())
		{
			encodedRequest = req.getEncodedRequest();
		}

		return encodedRequest;
	}

}
