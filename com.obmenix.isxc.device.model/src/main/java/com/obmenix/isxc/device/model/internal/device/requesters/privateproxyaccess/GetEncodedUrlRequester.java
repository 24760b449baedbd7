/*
 * Sends a session id and a device URL to the private proxy access path and keeps the encoded
 * request string from the reply, which callers read through getEncodedRequest once the request has
 * run.
 */
package com.obmenix.isxc.device.model.internal.device.requesters.privateproxyaccess;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;

public class GetEncodedUrlRequester extends AbstractXmlServerRequester {

    private String _encodedRequest;
    private final String _sessionId;
    private final String _deviceUrl;
    
    public GetEncodedUrlRequester( Host host, String sessionId, String deviceUrl )
    {
        super( host, "/nbc/privateproxyaccess/getEncodedRequest" );
        _sessionId = sessionId;
        _deviceUrl = deviceUrl;
    }

    public String getEncodedRequest()
    {
        // Null until a reply has been handled, and stays null if the reply is not a String.
        return _encodedRequest;
    }

    @Override
    protected HttpHints decorateHttpHints( HttpHints hints ) throws IOException 
    {
        // Both values are added as given to the hints passed in, which are filled and returned
        // without calling the base class.
        hints.addParameter( "sessionid", _sessionId );
        hints.addParameter( "deviceurl", _deviceUrl );
        return hints; 
    }             
    
    protected void handleXmlResult( ObjectInputStream input ) throws ClassNotFoundException, IOException
    {
        Object o = input.readObject();
        // Any other reply type leaves the previous value in place.
        if( o instanceof String ){
            _encodedRequest = (String)o;
        }            
    }                
}
