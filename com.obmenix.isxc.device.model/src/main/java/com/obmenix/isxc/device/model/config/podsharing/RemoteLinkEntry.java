package com.obmenix.isxc.device.model.config.podsharing;

import com.obmenix.isxc.device.model.Messages;
import com.netbotz.parser.variable.NbRmtLinkCfg;
import com.netbotz.parser.variable.NbRmtLinkStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * <p/>
 * RemoteLinkEntry
 * <p/>
 * Class representing each individual remote link entry in
 * the list of remote links for pod sharing.  It lists, by
 * row, the remote device IP / port number / user name /
 * remote name / status.
 */

public class RemoteLinkEntry
{
    private final NbRmtLinkCfg _remoteLink;
    private final NbRmtLinkStatus _remoteStatus;
    private String _host;
    private String _port;
    private boolean _usesSSL;
    private List _linkedPods;

    /**
     * Constructor that loads a remote link entry with the passed in link, status, and
     * the array of all local pods that might be linked to the remote side.
     *
     * @param remoteLink   remote link for this entry
     * @param remoteStatus status coming from this entry's information
     * @param pLinkedPods  list of local pods assigned to this remote link
     */
    public RemoteLinkEntry(NbRmtLinkCfg remoteLink, NbRmtLinkStatus remoteStatus, List pLinkedPods)
    {
        _remoteLink = remoteLink;
        _remoteStatus = remoteStatus;

        // additional info is figured out for us here
        _usesSSL = false;

        _linkedPods = pLinkedPods;

        // Parse the link URL for host, port and SSL use
        try
        {
            String urlStr = _remoteLink.getURL();
            if (urlStr != null && urlStr.length() > 0)
            {
                URL url = new URL(urlStr);

                if (url != null)
                {
                    // Any protocol other than https, compared without regard to case, counts as no
                    // SSL.
                    _usesSSL = url.getProtocol().equalsIgnoreCase("https");
                    _host = url.getHost();
                    _port = Integer.toString(url.getPort());
                    // URL.getPort returns -1 when the URL names no port, so the scheme default is
                    // used instead.
                    if (_port.equals("-1"))
                    {
                        _port = _usesSSL ? "443" : "80";
                    }
                }
            }
        }
        catch (MalformedURLException mue)
        {
        }
    }

    public NbRmtLinkCfg getRmtLinkCfg()
    {
        return _remoteLink;
    }

    public String getRemoteDevice()
    {
        return _host;
    }

    public String getPort()
    {
        return _port;
    }

    /**
     * Returns a display string, not a boolean.
     */
    public String usesSSL()
    {
        return _usesSSL ? Messages.genericYes : Messages.genericNo;
    }

    public String getUser()
    {
        return _remoteLink.getUserId();
    }

    public String getStatus()
    {
        // The status is null when the link had no status variable in the reply.
        if (_remoteStatus != null)
        {
            return _remoteStatus.getLinkStatus();
        }

        return Messages.genericUnknown;
    }

    public String getMAC()
    {
        if (_remoteStatus != null)
        {
            return _remoteStatus.getRemoteBotSerial();
        }

        return Messages.genericUnknown;
    }

    public List getLinkedPods()
    {
        return _linkedPods;
    }
}
