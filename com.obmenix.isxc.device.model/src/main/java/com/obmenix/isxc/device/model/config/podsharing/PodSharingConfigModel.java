package com.obmenix.isxc.device.model.config.podsharing;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.datatype.VaridListType;
import com.netbotz.parser.variable.NbEnclosure;
import com.netbotz.parser.variable.NbRmtLinkCap;
import com.netbotz.parser.variable.NbRmtLinkCfg;
import com.netbotz.parser.variable.NbRmtLinkStatus;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.RemoteLinkRequester;
import com.netbotz.request.Requester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * PodSharingConfigModel
 * <p/>
 * This class acts as the model for the pod sharing mass configuration functionality.  Its function is to get the current
 * remote links for target devices.  It is the data access layer for interacting with the IXC.
 *
 */
public class PodSharingConfigModel implements IFeedbackListener
{
    public static final String NBC_CONFIG_PODSHARING = "nbc.config.rmtlink";
    public static final String EMPTY_STRING = "";
    /**
     * Maps a bot id to its list of RemoteLinkEntry objects.
     */
    private Map<String, List> _settingsMap;
    private Bot selectedBot;
    private Set<Bot> allBotz;
    private RemoteLinkRequester _currentReqSettings;
    /**
     * Requests sent and not yet answered. runRequester raises it and feedbackReceived lowers it.
     */
    private int loadingModelData = 0;

    public void setSelectedBot(Bot pBot)
    {
        selectedBot = pBot;

    }

    public void setAllBotz(Set<Bot> botz)
    {
        allBotz = botz;
    }

    // generic function to be called to execute any kind of requester passed into this class
    private void runRequester(Bot bot, Requester requester){
        // Only mass-config set and write requesters are wrapped. Any other type leaves
        // dataContainer null, so nothing is sent and the count is not raised.
        MassConfigDataContainer dataContainer = null;

        String massConfigString = EMPTY_STRING;

        if(requester instanceof MassConfigSetRequester){
            dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigSetRequester)requester, null, NBC_CONFIG_PODSHARING);
            massConfigString = "getMassConfigSettings";
        }else if(requester instanceof MassConfigWriteRequester){
            dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigWriteRequester)requester, null, NBC_CONFIG_PODSHARING);
            massConfigString = "doMassConfig";
        }

        if(dataContainer != null)
        {
            dataContainer.setRequestStatus((short)1);
            dataContainer.setBotId(bot.getId());
            dataContainer.setPodId(bot.getId());
            MassConfigPayload configPayload = new MassConfigPayload(dataContainer);
            MassConfigRequester mcr = new MassConfigRequester(ServerConnectionData.getInstance().getHost(),
                    configPayload, massConfigString, this);

            // Raised before run() so that a reply delivered during run() lowers a count that
            // already includes this request.
            loadingModelData++;

            mcr.run();
        }
    }

    /**
     * This is the feedback event received data from the IXC.
     */
    @Override
    public void feedbackReceived(NBCRequester source, Object event)
    {
        // Get the reply and update the IXC configuration map only if the requester supports it.
        if (event instanceof MassConfigDataContainer && ((MassConfigDataContainer)event).getReadRequester() instanceof RemoteLinkRequester)
        {
            // The map key comes from this requester's host, so each reply is filed under the bot
            // that was asked.
            _currentReqSettings = (RemoteLinkRequester) ((MassConfigDataContainer)event).getReadRequester();
            VariableSet set = _currentReqSettings.getVariableSet();
            if (set != null)
            {
                // General statistical values need to be gathered across all remote link settings.
                int linksRemaining = 0;
                int podsRemaining = 0;
                int cameraPodsRemaining = 0;

                // Get the remote link capabilities for the current device.
                NbRmtLinkCap rmtLinkCap = (NbRmtLinkCap) set.getVariable(NbRmtLinkCap.class);

                // If the remote link capability is null or not licensed, then remote links
                // cannot be configured.
                if ((rmtLinkCap != null) && rmtLinkCap.isLicensed())
                {
                    linksRemaining = rmtLinkCap.getMaxLinks();
                    podsRemaining = rmtLinkCap.getMaxPods();
                    cameraPodsRemaining = rmtLinkCap.getMaxCameraPods();

                    // Get the list of remote link settings.
                    List remoteLinksList = set.getVariableList(NbRmtLinkCfg.class);

                    NbEnclosure[] nbEncs = (NbEnclosure[]) set.getVariableArray(NbEnclosure.class);

                    ArrayList remoteLinks = new ArrayList();
                    if (remoteLinksList != null)
                    {
                        linksRemaining -= remoteLinksList.size();

                        for (int j = 0; j < remoteLinksList.size(); j++)
                        {
                            ArrayList allPods = new ArrayList();

                            NbRmtLinkCfg rmtLink = (NbRmtLinkCfg) remoteLinksList.get(j);
                            // The status variable is found by the link id plus a suffix, e.g. link
                            // "RL1" is looked up as "RL1_STATUS". A link without status still gets
                            // an entry, with no pods and a null status.
                            NbRmtLinkStatus rmtStatus = (NbRmtLinkStatus) set.getVariable(rmtLink.getId() + "_STATUS");
                            if (rmtStatus != null)
                            {
                                VaridListType availEnc = rmtStatus.getAvailableEnclosures();
                                VaridListType linkedEnc = rmtLink.getLinkedEnclosures();

                                if (linkedEnc != null)
                                {
                                    podsRemaining -= linkedEnc.size();
                                    cameraPodsRemaining -= rmtStatus.getLinkedCameraCount(linkedEnc);
                                }

                                if (availEnc != null)
                                {
                                    for (int k = 0; k < availEnc.size(); k++)
                                    {
                                        String encId = availEnc.get(k).getValue();
                                        String localLabel = null;
                                        // Prefers the label of the local enclosure mapped to this
                                        // link and remote enclosure id. When there is none,
                                        // LinkedPodEntry falls back to the label in the remote
                                        // status.
                                        for (int l = 0; l < nbEncs.length; l++)
                                        {
                                            if (nbEncs[l].getRmtLinkCfgId() != null &&
                                                    nbEncs[l].getRmtLinkCfgId().equals(rmtLink.getId()) &&
                                                    nbEncs[l].getRmtEnclosureId() != null &&
                                                    nbEncs[l].getRmtEnclosureId().equals(encId))
                                            {
                                                // use the local enclosure label
                                                localLabel = nbEncs[l].getLabel();
                                                break;
                                            }
                                        }

                                        LinkedPodEntry newLink = new LinkedPodEntry(rmtLink, rmtStatus, encId, localLabel);

                                        allPods.add(newLink);
                                    }
                                }
                            }

                            RemoteLinkEntry rmtLkEntry = new RemoteLinkEntry(rmtLink, rmtStatus, allPods);

                            remoteLinks.add(rmtLkEntry);
                        }

                        // Assign the list of remote link entries to the bot id key
                        _settingsMap.put(_currentReqSettings.getHost().getBotId(), remoteLinks);
                    }
                }
            }
        }

        // Lowered for every event, including events that are not remote link replies.
        loadingModelData--;
    }

    public List getInitialSettings()
    {
        // Returns null before getSettings, when the map is empty, or when no bot is selected.
        if (_settingsMap != null && !_settingsMap.isEmpty() && selectedBot != null)
        {
            return _settingsMap.get(selectedBot.getHost().getBotId());
        }

        return null;
    }

    public void getSettings()
    {
        // Replaced on every call, so results from earlier calls are dropped.
        _settingsMap = new HashMap<String, List>();

        if (allBotz != null)
        {
            for (Bot bot : allBotz)
            {
                if (bot != null)
                {
                    // Send new remote link setting request to the IXC to get all
                    // possible settings for the current device.

                    RemoteLinkRequester curRemoteLinkRequester = new RemoteLinkRequester(bot.getHost());

                    // Set the request group to be used in order to filter the response.
                    curRemoteLinkRequester.setRequestGroup(NBC_CONFIG_PODSHARING);

                    runRequester(bot, curRemoteLinkRequester);

                    // Wait for the response before sending the next request.
                    int count = 0;
                    // Requests go out one bot at a time. The loop waits at most one second (count
                    // < 1) for the reply, then moves on either way.
                    while (loadingModelData != 0 && count < 1)
                    {
                        try
                        {
                            //Wait one second and try again
                            count++;
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {

                        }
                    }
                }
            }
        }
    }

    public int getPodCount(Bot pBot)
    {
        // Get the list and go through count the remote links.
        List listObj = _settingsMap.get(pBot.getHost().getBotId());

        if (listObj != null)
        {
            int count = 0;
            for (Object element : listObj)
            {
                if (element instanceof RemoteLinkEntry)
                {
                    // For the number of pod links we just need to count the enclosures that are set
                    // to be linked.  The number of links that the bot supports is not taken into account.
                    List<LinkedPodEntry> linkedPodList = new ArrayList<LinkedPodEntry>(((RemoteLinkEntry) element).getLinkedPods());

                    for (LinkedPodEntry lEntry : linkedPodList)
                    {
                        if (lEntry.isLinked())
                        {
                            count++;
                        }
                    }
                }
            }

            return count;
        }

        return 0;
    }
}
