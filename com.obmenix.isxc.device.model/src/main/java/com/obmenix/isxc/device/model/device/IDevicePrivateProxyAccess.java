package com.obmenix.isxc.device.model.device;

/**
 * Interface for private proxy access
 */
public interface IDevicePrivateProxyAccess
{
    /**
     * Builds an encoded request string from a model number and a URL.
     */
    String getEncodedRequest(String modelNumber, String url);
}
