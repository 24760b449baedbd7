/*
 * Asks the server to delete device authentication records by id: callers add each
 * BotAuthentication to remove, and the request then sends one id parameter per added record to the
 * host's botauth delete path.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.discovery.authentication;

import com.obmenix.isxc.util.Host;
import com.obmenix.isxc.util.IntList;
import com.netbotz.model.devices.BotAuthentication;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public class DeleteAuthenticationRequester extends AbstractXmlServerRequester {

    /**
     * Keeps only the id of each added record, in the order add was called.
     */
    private final IntList ids = new IntList();
    
    public DeleteAuthenticationRequester( Host host )
    {
        super( host, "/nbc/compress/botauth/delete", false );
    }

    public void add( BotAuthentication auth )
    {
        ids.add( auth.getId() );
    }
    
    @Override
    protected HttpHints decorateHttpHints( HttpHints hints ) throws IOException
    {
        HttpHints httpHints = super.decorateHttpHints( hints );
        // With nothing added, the loop runs zero times and no id parameter is sent.
        for ( int i = 0; i < ids.size(); i++ )
        {
            httpHints.addParameter( "id", ids.get( i ) );
        }
        return httpHints;
    }     
}
