/*
 * Asks the server to create a device authentication record by posting the given BotAuthentication,
 * turned into XML, to the host's botauth create path; the same instance stays readable through
 * getAuthentication.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.discovery.authentication;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.devices.BotAuthentication;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public class CreateAuthenticationRequester extends AbstractXmlServerRequester {

    /**
     * Set once in the constructor and sent as the auth parameter when the request's hints are
     * built.
     */
    private final BotAuthentication auth;

    public CreateAuthenticationRequester( Host host, BotAuthentication auth )
    {
        super( host, "/nbc/compress/botauth/create", false);
        this.auth = auth;
    }
    
    @Override
    protected HttpHints decorateHttpHints( HttpHints hints ) throws IOException
    {
        // The base class adds its hints first, and the auth XML is added on top of them.
        HttpHints httpHints = super.decorateHttpHints( hints );
        httpHints.addParameter( "auth", objectToXml( auth ) );
        return hints;
    }     

    public BotAuthentication getAuthentication()
    {
        return auth;
    }
}
