package com.obmenix.isxc.device.model.config.podsharing;

import com.netbotz.parser.datatype.NlsStringListType;
import com.netbotz.parser.datatype.VaridListType;
import com.netbotz.parser.variable.NbRmtLinkCfg;
import com.netbotz.parser.variable.NbRmtLinkStatus;

/**
 * <p/>
 * LinkedPodEntry
 * <p/>
 * Class representing each individual linked enclosure entry
 * in the list of linked enclosures for pod sharing.  It
 * lists, by row, the pod by name / linked state / remote pod /
 * provider IP / current status.
 */
public class LinkedPodEntry
{
    private final NbRmtLinkCfg _remoteLink;
    private final NbRmtLinkStatus _remoteStatus;
    private final String _encId;
    private String _encLabel;
    private final String _host;
    private boolean _isLinked;
    private final boolean _isCamera;

    /**
     * Constructor that loads a linked pod entry with link info plus the passed in enclosure
     * id and the passed in enclosure label.  If the enclosure label is null, then the
     * enclosure label will be gotten from the status info.
     *
     * @param remoteLink   remote link for this enclosure
     * @param remoteStatus remote status from this enclosure
     * @param encId        enclosure id for this pod
     * @param localLabel   enclosure label for this pod
     */
    public LinkedPodEntry(NbRmtLinkCfg remoteLink, NbRmtLinkStatus remoteStatus, String encId, String localLabel)
    {
        // Both remoteLink and remoteStatus must be non-null, since they are dereferenced below.
        _remoteLink = remoteLink;
        _remoteStatus = remoteStatus;
        _encId = encId;
        _encLabel = localLabel;

        // Host, linked state and camera flag are read once here. Later changes to the link config
        // do not reach them, except the linked flag through setLinked.
        _host = remoteLink.getRemoteHostname();
        _isLinked = remoteLink.isEnclosureLinked(encId);
        _isCamera = remoteStatus.isCameraEnclosure(encId);

        // if the passed in enclosure label is no good, look the label up by id
        // from the status
        if (_encLabel == null)
        {
            // Labels are matched by position: the label at index i belongs to the enclosure at
            // index i of the available list. If no id matches or the label list is too short, the
            // label stays null.
            VaridListType encList = _remoteStatus.getAvailableEnclosures();

            if (encList != null)
            {
                for (int i = 0; i < encList.size(); i++)
                {
                    if (encId.equals(encList.get(i).getValue()))
                    {
                        NlsStringListType labelList = _remoteStatus.getAvailableLabels();

                        // do range check because this list is sometimes returned as blank
                        if ((labelList != null) && (i < labelList.size()))
                        {
                            _encLabel = labelList.getStringValue(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    public String getEncId()
    {
        return _encId;
    }

    public String getLinkedPod()
    {
        return _encLabel;
    }

    public String getRemoteDevice()
    {
        return _host;
    }

    /**
     * Read from the status on every call, unlike the values captured in the constructor.
     */
    public String getStatus()
    {
        return _remoteStatus.getLinkStatus();
    }

    public boolean isLinked()
    {
        return _isLinked;
    }

    /**
     * Changes only this entry's flag. The NbRmtLinkCfg is left as it was.
     */
    public void setLinked(boolean linked)
    {
        _isLinked = linked;
    }

    public NbRmtLinkCfg getRmtLinkCfg()
    {
        return _remoteLink;
    }

    public boolean isCamera()
    {
        return _isCamera;
    }
}
