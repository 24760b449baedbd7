/*
 * Fetches the device authentication records from the host's botauth get path, reads the reply as
 * one serialised object, and keeps it for getAuthentications.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.discovery.authentication;

import com.obmenix.isxc.util.Host;
import com.netbotz.model.devices.BotAuthentication;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;

public class GetAuthenticationRequester extends AbstractXmlServerRequester {

    private Collection<BotAuthentication> auths;
    
    public GetAuthenticationRequester( Host host )
    {
        super( host, "/nbc/compress/botauth/get" );
        
    }

    public Collection<BotAuthentication> getAuthentications()
    {
        // Null until handleXmlResult has run.
        return auths;
    }
    
    @SuppressWarnings ( "unchecked" )
    protected void handleXmlResult( ObjectInputStream input ) throws ClassNotFoundException, IOException
    {
        // The cast is unchecked, so element types are only checked when the elements are used.
        auths = (Collection<BotAuthentication>)input.readObject();
    }
}
