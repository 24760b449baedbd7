package com.obmenix.isxc.device.model.config.postAlert;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

public class PostAlertDataRequester extends AbstractXmlServerRequester {
    
    /**
     * Sent unchanged as the isxcServer request parameter.
     */
    private final String newAddress;

    /**
     * Creates the PostAlertDataRequester.
     * 
     * @param host           the host to make the request to
     * @param newAddressPort the new address for the ISXC Server
     */
    public PostAlertDataRequester(final Host host, final String newAddressPort) {
        super(host, "/nbc/compress/bot/updatePosts");
        newAddress = newAddressPort;
        
    }
    
    @Override
    protected HttpHints decorateHttpHints(final HttpHints hints) throws IOException {

        // Keeps the parameters the base requester sets and adds the server address on top of them.
        final HttpHints httpHints = super.decorateHttpHints(hints);
        httpHints.addParameter("isxcServer", newAddress);

        return httpHints;
    }
}
