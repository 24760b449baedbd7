/*
 * Reads location settings for a set of selected devices through mass-config requests to the server
 * and writes edited locations back. The caller sets the targets with setSelectedBotz, then calls
 * getSettings, which sends one LocationRequester per device through runRequester. Each reply comes
 * back in feedbackReceived, which either builds an NBTreeNode tree (full-tree mode) or stores each
 * device's base enclosure in a map for getManagementDeviceLocationForBot. writeSettings takes the
 * list from setWriteSettings and applies Owl and Hawk group values to the enclosures kept from an
 * earlier full-tree read. The loadingModelData counter, raised per request and lowered per reply,
 * lets getSettings wait briefly between devices.
 */
package com.obmenix.isxc.device.model.config.location;

import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.NbEnclosure;
import com.netbotz.parser.variable.NbLocatable;
import com.netbotz.parser.variable.Variable;
import com.netbotz.parser.variable.sensor.NbSensor;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.LocationRequester;
import com.netbotz.request.LocationWriteRequester;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own feedback listener, so every mass-config reply for requests it sends arrives back
 * in feedbackReceived on this instance.
 */
public class LocationConfigModel implements IFeedbackListener
{
    /**
     * Serves both as the request group set on each LocationRequester and as the config tag of
     * every data container this class builds.
     */
    public static final String NBC_CONFIG_LOCATION = "nbc.config.location";
    public static final String EMPTY_STRING = "";
    public static final String LOCATION_STR = "LOCATION";
    /**
     * Keyed by the bot id taken from each reply's host and filled only when getSettings ran with
     * bFullTree false.
     */
    private Map<String, NbLocatable> _settingsMap;
    /**
     * Filled only in full-tree mode; writeSettings looks up each device's enclosures here, so
     * group writes need a prior getSettings(true).
     */
    private Map<String, VariableSet> _treeMap;
    private Set<Bot> selectedBotz;
    private List<NbLocatable> writeLocSettings;
    /**
     * Number of requests sent but not yet answered: runRequester adds one before running a request
     * and feedbackReceived subtracts one per event.
     */
    private int loadingModelData = 0;
    private boolean getFullTree;
    /**
     * Copied from the selected set's size on each full-tree reply; a value above 1 switches the
     * tree to one grouped node per enclosure kind.
     */
    private int _numTargets = 0;

    /**
     * Rebuilt on every full-tree reply, so with several devices it holds the tree from the most
     * recently received reply.
     */
    private NBTreeNode rootNode;

    // generic function to be called to execute any kind of requester passed into this class
    private void runRequester(Bot bot, Requester requester)
    {
        MassConfigDataContainer dataContainer = null;

        String massConfigString = EMPTY_STRING;

        // Only these two requester kinds get a container; for any other requester nothing is sent
        // and the pending counter is left unchanged.
        if (requester instanceof MassConfigSetRequester)
        {
            dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigSetRequester) requester, null, NBC_CONFIG_LOCATION);
            massConfigString = "getMassConfigSettings";
        }
        else if (requester instanceof MassConfigWriteRequester)
        {
            dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigWriteRequester) requester, null, NBC_CONFIG_LOCATION);
            massConfigString = "doMassConfig";
        }

        if (dataContainer != null)
        {
            dataContainer.setRequestStatus((short) 1);
            // The bot id is placed in both the bot and pod id slots of the container.
            dataContainer.setBotId(bot.getId());
            dataContainer.setPodId(bot.getId());
            MassConfigPayload configPayload = new MassConfigPayload(dataContainer);
            // The request goes to the server host held by ServerConnectionData, while the target
            // device's host travels inside the container.
            MassConfigRequester mcr =
                    new MassConfigRequester(ServerConnectionData.getInstance().getHost(), configPayload, massConfigString, this);

            // Raised before run so that a reply delivered while run is still executing brings the
            // counter back to zero rather than below it.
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
        if (event instanceof MassConfigDataContainer && ((MassConfigDataContainer) event).getReadRequester() instanceof LocationRequester)
        {
            LocationRequester curLocationRequester = (LocationRequester) ((MassConfigDataContainer) event).getReadRequester();

            VariableSet set = curLocationRequester.getVariableSet();

            if (getFullTree)
            {
                // Stored under the replying device's bot id so writeSettings can later reach that
                // device's Owl and Hawk enclosures.
                _treeMap.put(curLocationRequester.getHost().getBotId(), set);
                // Get the selected botz set size to know how many devices have been returned that match the selected bot tree selection.
                _numTargets = selectedBotz.size();

                rootNode = new NBTreeNode(null, "root");
                // Starts as a detached placeholder holding only a string; it is replaced and
                // attached under root only if a base enclosure is found, otherwise later nodes
                // hang from this unattached node.
                NBTreeNode baseNode = new NBTreeNode(null, "base");

                // Find the base enclosure in this tree and add it below the root node as the base node.
                for (int i = 0; i < set.getVariableSize(); i++)
                {
                    Variable variable = set.getVariable(i);
                    if (variable instanceof NbEnclosure)
                    {
                        NbEnclosure enc = (NbEnclosure) variable;
                        if (enc.isBaseEnclosure())
                        {
                            baseNode = new NBTreeNode(rootNode, variable);
                            rootNode.add(baseNode);
                            // For two or more targets the single base node stands for every
                            // device's base enclosure, so its labels are changed to the shared
                            // wording.
                            if (_numTargets > 1)
                            {
                                enc.setMassConfigLabel(Messages.locationAllBaseEnclosures);
                                enc.setDisplayLabel(Messages.locationAllBaseEnclosures);
                            }
                            else
                            {
                                enc.setMassConfigLabel(null);
                            }
                            // Only the first base enclosure in the set becomes the base node.
                            break;
                        }
                    }
                }

                //Adding all enclosures with location(Owl and non-Owl) to the base node.
                boolean owlAdded = false;
                // With several targets only the first Owl and the first Hawk enclosure go to
                // addToTree, each standing for its whole group; a flag is set even if addToTree
                // rejects that enclosure.
                boolean hawkAdded = false;
                for (int i = 0; i < set.getVariableSize(); i++)
                {
                    Variable variable = set.getVariable(i);
                    if (variable instanceof NbEnclosure)
                    {
                        NbEnclosure enc = (NbEnclosure) variable;
                        // Every Owl or Hawk seen before the loop stops gets the group label, not
                        // just the one placed in the tree.
                        if (_numTargets > 1)
                        {
                            //Add a mass config node for the owl devices and one for all the hawks.
                            if (enc.isOwl())
                            {
                                enc.setMassConfigLabel(Messages.locationAllCameraPods);
                                enc.setDisplayLabel(Messages.locationAllCameraPods);

                                if (!owlAdded)
                                {
                                    addToTree(baseNode, enc);
                                    owlAdded = true;
                                }
                            }
                            else if (enc.isHawk())
                            {
                                enc.setMassConfigLabel(Messages.locationAllSensorPods);
                                enc.setDisplayLabel(Messages.locationAllSensorPods);

                                if (!hawkAdded)
                                {
                                    addToTree(baseNode, enc);
                                    hawkAdded = true;
                                }
                            }

                            // Stops scanning once both group nodes are placed; enclosures after
                            // that point keep their labels.
                            if (owlAdded && hawkAdded)
                            {
                                break;
                            }
                        }
                        else
                        {
                            enc.setMassConfigLabel(null);
                            addToTree(baseNode, enc);
                        }
                    }
                }

                //Adding all sensors with location to the base node.
                boolean sawAsensor = false;
                // Sensors are placed in the tree only for a single target; with several targets
                // none are added.
                for (int i = 0; i < set.getVariableSize(); i++)
                {
                    Variable variable = set.getVariable(i);
                    if (variable instanceof NbSensor)
                    {
                        if(_numTargets > 1)
                        {
                            if (!sawAsensor)
                            {
                                sawAsensor = true;
                            }
                        }
                        else
                        {
                            addToTree(baseNode, (NbSensor)variable);
                        }
                    }
                }
            }
            else
            {
                // Add the location to the settings map for the base enclosure.
                for (int i = 0; i < set.getVariableSize(); i++)
                {
                    // Settings mode keeps only base enclosures; if a set held more than one, the
                    // last one would replace the earlier entry for that bot.
                    Variable variable = set.getVariable(i);
                    if (variable instanceof NbEnclosure)
                    {
                        NbEnclosure enc = (NbEnclosure) variable;
                        if (enc.isBaseEnclosure())
                        {
                            // Assign the NbLocatable map variable to the bot id key.
                            _settingsMap.put(curLocationRequester.getHost().getBotId(), (NbLocatable) variable);
                        }
                    }
                }
            }
        }

        // Decremented for every event, including ones that are not location replies.
        loadingModelData--;
    }

    public void writeSettings()
    {
        if (writeLocSettings != null)
        {
            // Send the location data to all selected devices.
            for (Bot bot : selectedBotz)
            {
                LocationWriteRequester saveRequester = new LocationWriteRequester(bot.getHost());
                for (NbLocatable nbLoc : writeLocSettings)
                {
                    // Handle the mass config location values.
                    if (selectedBotz.size() > 1 && ((NbEnclosure) nbLoc).isOwl())
                    {
                        // If this device was not part of the last full-tree read, no enclosure is
                        // queued for this setting on that device.
                        VariableSet set = _treeMap.get(bot.getHost().getBotId());
                        if (set != null)
                        {
                            for (int i = 0; i < set.getVariableSize(); i++)
                            {
                                // Set the location values for all Owl devices.
                                Variable variable = set.getVariable(i);
                                if (variable instanceof NbEnclosure && ((NbEnclosure) variable).isOwl())
                                {
                                    NbEnclosure enc = (NbEnclosure) variable;

                                    // Copies the group's location onto every Owl enclosure of this
                                    // device, so one edited node updates all of them.
                                    enc.setLocationData(nbLoc.getLocationData());

                                    saveRequester.add(enc);
                                }
                            }
                        }
                    }
                    else if (selectedBotz.size() > 1 && ((NbEnclosure) nbLoc).isHawk())
                    {
                        VariableSet set = _treeMap.get(bot.getHost().getBotId());
                        if (set != null)
                        {
                            for (int i = 0; i < set.getVariableSize(); i++)
                            {
                                // Set the location values for all Hawk devices.
                                Variable variable = set.getVariable(i);
                                if (variable instanceof NbEnclosure && ((NbEnclosure) variable).isHawk())
                                {
                                    NbEnclosure enc = (NbEnclosure) variable;

                                    enc.setLocationData(nbLoc.getLocationData());

                                    saveRequester.add(enc);
                                }
                            }
                        }
                    }
                    else
                    {
                        saveRequester.add(nbLoc);
                    }

                }

                // Sends one write request per device carrying every queued enclosure for that
                // device.
                runRequester(bot, saveRequester);
            }
        }
    }

    public void getSettings(boolean bFullTree)
    {
        // Create a new NbLocatable map object.
        _settingsMap = new HashMap<String, NbLocatable>();
        _treeMap = new HashMap<String, VariableSet>();

        // Indicate what to do with the response received.
        getFullTree = bFullTree;

        // Send new location request the IXC to get the location values for the target botz.
        if (selectedBotz != null)
        {
            for (Bot bot : selectedBotz)
            {
                if (bot != null)
                {
                    // Create a location requester for this bot.
                    LocationRequester curLocationRequester = new LocationRequester(bot.getHost());

                    // Set the request group to be used in order to filter the response.
                    curLocationRequester.setRequestGroup(NBC_CONFIG_LOCATION);

                    // Run the requester to get the location values.
                    runRequester(bot, curLocationRequester);

                    // Wait for the feedbackReceived from the IXC with the location info.
                    int count = 0;
                    // count < 1 allows at most one one-second sleep per device; if the reply
                    // already brought the counter to zero, no sleep happens.
                    while (loadingModelData != 0 && count < 1)
                    {
                        try
                        {
                            //Wait one second and try again
                            count++;
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        { }
                    }
                }
            }
        }
    }

    public void setSelectedBotz(Set<Bot> botz)
    {
        selectedBotz = botz;
    }

    public NBTreeNode getInitialSettings()
    {
        return rootNode;
    }

    public String getManagementDeviceLocationForBot(Bot pBot)
    {
        // _settingsMap is created by getSettings, so that must run first; a device with no stored
        // base enclosure yields the empty string.
        NbLocatable settingsObj = _settingsMap.get(pBot.getHost().getBotId());

        if (settingsObj != null)
        {
            // Reads the entry under the LOCATION key of the stored base enclosure's location data.
            return settingsObj.getLocationData().getValue(LOCATION_STR);
        }

        return EMPTY_STRING;
    }

    public void setWriteSettings(List<NbLocatable> pSettings)
    {
        writeLocSettings = pSettings;
    }

    private void addToTree(NBTreeNode baseNode, NbEnclosure enc)
    {
        // The base enclosure is skipped because it already sits under root, and enclosures without
        // location data never get a node.
        if (!enc.isBaseEnclosure() && enc.isLocationData())
        {
            baseNode.add(new NBTreeNode(baseNode, enc));
        }
    }

    private void addToTree(NBTreeNode baseNode, NbSensor sensor)
    {
        // Without a base enclosure the base node holds only the placeholder string, and no sensor
        // is placed.
        if (sensor.isLocationData() && baseNode.getDataObject() instanceof NbEnclosure)
        {
            NbEnclosure baseEnc = (NbEnclosure)baseNode.getDataObject();

            // A sensor on another enclosure is attached below that enclosure's node, but only when
            // that node is a direct child of the base node; with no match the sensor is dropped.
            if (!baseEnc.getId().equals(sensor.getEnclosureId()))
            {
                // children is null while no enclosure has been added under the base node.
                for (NBTreeNode node : baseNode.getChildren() == null ? new ArrayList<NBTreeNode>() : baseNode.getChildren())
                {
                    Object obj = node.getDataObject();
                    if (obj instanceof NbEnclosure)
                    {
                        NbEnclosure enc = (NbEnclosure)obj;

                        if (enc.getId().equals(sensor.getEnclosureId()))
                        {
                            node.add(new NBTreeNode(node, sensor));
                            return;
                        }
                    }
                }
            }
            else
            {
                // A sensor whose enclosure id equals the base enclosure's id hangs directly from
                // the base node.
                baseNode.add(new NBTreeNode(baseNode, sensor));
            }
        }
    }

    /**
     * Class used to represent a tree data structure of NbLocatables for use with mass configuration functionality.
     *
     */
    public static class NBTreeNode
    {
        /**
         * parent is set at construction only; add does not change the parent of the node it
         * receives.
         */
        NBTreeNode parent;
        /**
         * Stays null until the first add, so a leaf reports null children.
         */
        List<NBTreeNode> children;
        Object nodeData;

        NBTreeNode(NBTreeNode pParent, Object pObj)
        {
            parent = pParent;
            nodeData = pObj;
        }

        public void add(NBTreeNode pNode)
        {
            // Creates the list lazily on the first add, so nodes that never receive children carry
            // no list.
            if (children == null)
            {
                children = new ArrayList<NBTreeNode>();
            }

            children.add(pNode);
        }

        public Object getDataObject()
        {
            return nodeData;
        }

        public int getChildCount()
        {
            // Depends on the list made by the first add, so it only counts on nodes that have
            // received at least one child.
            return children.size();
        }

        public List<NBTreeNode> getChildren()
        {
            return children;
        }

        public NBTreeNode getParent()
        {
            return parent;
        }
    }
}
