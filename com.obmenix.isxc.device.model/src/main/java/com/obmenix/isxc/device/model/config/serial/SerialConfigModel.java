/*
 * Reads the serial ports, handlers and handler types of every bot in allBotz, and sends edits for
 * one selected bot, all as mass-config requests to the login server's host. getSettings rebuilds
 * _settingsMap and sends one SerialPortRequester per bot; feedbackReceived wraps each reply's
 * three variable arrays in a SerialPortContainer keyed by bot id. Edits from setSerialPortLabel,
 * deletePort, deleteHandler and addHandler build up on one SerialPortWriteRequester, which
 * writeSettings sends and then discards. setAllBotz must precede reads, and setSelectedBot must
 * precede edits.
 */
package com.obmenix.isxc.device.model.config.serial;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.variable.NbSerialPort;
import com.netbotz.parser.variable.NbSerialPortHandler;
import com.netbotz.parser.variable.NbSerialPortHandlerCls;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.request.SerialPortRequester;
import com.netbotz.request.SerialPortWriteRequester;
import com.netbotz.request.VariableSetRequester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SerialConfigModel
 * <p/>
 * This class requests serial port settings for a set of bots and writes
 * serial port settings for the selected bot.
 */
public class SerialConfigModel implements IFeedbackListener {

    public static final String NBC_CONFIG_SERIAL = "nbc.config.serial";
    public static final String EMPTY_STRING = "";

    /**
     * Keyed by the bot id of each bot's host; null until getSettings runs, and
     * getSerialPortCountForBot needs it non-null.
     */
    private Map<String, SerialPortContainer> _settingsMap;
    private Bot selectedBot;    
    private Set<Bot> allBotz;    
    /**
     * Pending edits for selectedBot; getWriteRequester creates it on first use, and writeSettings
     * clears it whether or not it was sent.
     */
    private SerialPortWriteRequester updateReqPortSettings;
    /**
     * Requests sent but not yet answered: runRequester adds one and feedbackReceived removes one
     * for every event it receives, whatever its type.
     */
    private int loadingModelData = 0;

    /**
     * A MassConfigSetRequester becomes a "getMassConfigSettings" read and a
     * MassConfigWriteRequester a "doMassConfig" write; any other requester builds no container, so
     * nothing is sent or counted.
     */
    private void runRequester(final Bot bot, final Requester requester) {

        MassConfigDataContainer dataContainer = null;
        String massConfigString = EMPTY_STRING;
        if (requester instanceof MassConfigSetRequester) {
            dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigSetRequester) requester, null,
                    NBC_CONFIG_SERIAL);
            massConfigString = "getMassConfigSettings";
        } else if (requester instanceof MassConfigWriteRequester) {
            dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigWriteRequester) requester, null,
                    NBC_CONFIG_SERIAL);
            massConfigString = "doMassConfig";
        }

        if (dataContainer != null) {
            dataContainer.setRequestStatus((short) 1);
            dataContainer.setBotId(bot.getId());
            dataContainer.setPodId(bot.getId());

            final MassConfigPayload configPayload = new MassConfigPayload(dataContainer);
            // Sent to the ServerConnectionData host with the bot named inside the container; this
            // model is registered to receive the reply.
            final MassConfigRequester mcr = new MassConfigRequester(ServerConnectionData.getInstance().getHost(),
                    configPayload, massConfigString, this);
            // Raised before run, so a reply delivered during run still brings the count back to
            // zero.
            loadingModelData++;
            mcr.run();
        }
    }

    @Override
    public void feedbackReceived(final NBCRequester source, final Object event) {
        
        // Only replies whose read requester is a SerialPortRequester are stored. Its ports,
        // handlers and handler types are pulled out by variable class and kept together, so each
        // bot's entry has all three arrays from the same reply.
        if (event instanceof MassConfigDataContainer
                && (((MassConfigDataContainer) event).getReadRequester() instanceof SerialPortRequester)) {
            final VariableSetRequester req = ((MassConfigDataContainer) event).getReadRequester();
            final NbSerialPort[] ports = (NbSerialPort[]) req.getVariableArray(NbSerialPort.class);
            final NbSerialPortHandler[] handlers = (NbSerialPortHandler[]) req.getVariableArray(NbSerialPortHandler.class);
            final NbSerialPortHandlerCls[] types = (NbSerialPortHandlerCls[]) req.getVariableArray(NbSerialPortHandlerCls.class);
            final SerialPortContainer sObj = new SerialPortContainer(ports, handlers, types);
            _settingsMap.put(req.getHost().getBotId(), sObj);
        }
        // Decremented even for events that are not stored, so the wait in getSettings ends once
        // each request has produced any feedback.
        loadingModelData--;
    }
    
    /**
     * Sends pending edits only if there are some and a bot is selected. The requester is dropped
     * in every case, so the next edit starts an empty set of changes.
     */
    public void writeSettings() {
        if (updateReqPortSettings != null) {
            if (selectedBot != null) {
                runRequester(selectedBot, updateReqPortSettings);
            }
        }
        
        updateReqPortSettings = null;
    }
    
    /**
     * Reuses the pending requester only while its host is the same Host object as the selected
     * bot's, compared by reference. Otherwise a new requester replaces it and any edits queued for
     * the old host are dropped. A bot must be selected, since selectedBot is dereferenced.
     */
    public SerialPortWriteRequester getWriteRequester() {
        if (updateReqPortSettings == null) {
            updateReqPortSettings = new SerialPortWriteRequester(selectedBot.getHost());
        } else if (selectedBot.getHost() != updateReqPortSettings.getHost()) {
            updateReqPortSettings = new SerialPortWriteRequester(selectedBot.getHost());
        }
        return updateReqPortSettings;
    }
    
    public void setSerialPortLabel(final NbSerialPort pPort, final String pLbl) {
        getWriteRequester().setSerialPortLabel(pPort, pLbl);
    }
    
    public void deletePort(final NbSerialPort pPort) {
        getWriteRequester().delete(pPort);
    }
    
    public void deleteHandler(final NbSerialPortHandler pHandler) {
        getWriteRequester().delete(pHandler);
    }
    
    public void addHandler(final NbSerialPort pPort, final NbSerialPortHandlerCls pHandlerCls) {
        // Queues the creation of a new handler that binds the given handler class to the port.
        getWriteRequester().add(new NbSerialPortHandler(pPort, pHandlerCls));
    }
    
    /**
     * Each bot's request is sent in turn. If a reply is still outstanding, the loop sleeps once
     * for at most one second (count goes from 0 to 1), and a later reply is stored whenever
     * feedbackReceived runs.
     */
    public void getSettings() {

        _settingsMap = new HashMap<String, SerialPortContainer>();

        if (allBotz != null) {
            for (final Bot bot : allBotz) {
                if (bot != null) {
                    final SerialPortRequester curSerialRequester = new SerialPortRequester(bot.getHost());
                    curSerialRequester.setRequestGroup(NBC_CONFIG_SERIAL);

                    runRequester(bot, curSerialRequester);
                    int count = 0;

                    // wait briefly for the feedback of the request
                    while (loadingModelData != 0 && count < 1) {
                        try {
                            count++;
                            Thread.sleep(1000);
                        } catch (final InterruptedException e) {
                        }
                    }
                }
            }
        }
    }

    public void setSelectedBot(final Bot bot) {
        selectedBot = bot;
    }
    
    public void setAllBotz(final Set<Bot> botz) {
        allBotz = botz;
    }

    /**
     * Null when nothing has been read, no bot is selected, or the selected bot has no stored
     * entry.
     */
    public SerialPortContainer getInitialSettings() {

        if (_settingsMap != null && !_settingsMap.isEmpty() && selectedBot != null) {
            return _settingsMap.get(selectedBot.getHost().getBotId());
        }

        return null;
    }
    
    /**
     * A bot with no stored container counts as zero ports.
     */
    public int getSerialPortCountForBot(final Bot pBot) {
        
        final SerialPortContainer settingsObj = _settingsMap.get(pBot.getHost().getBotId());
        
        if (settingsObj != null) {
            return settingsObj.getPorts().length;
        } else {
            return 0;
        }
    }
   
    /**
     * Holds the serial ports, handlers and handler types read from one bot.
     */
    public static class SerialPortContainer {
        private NbSerialPort[] ports;
        private NbSerialPortHandler[] handlers;
        private NbSerialPortHandlerCls[] types;
        
        /**
         * Stores the passed arrays themselves, so the caller and this container share their
         * elements.
         */
        public SerialPortContainer(final NbSerialPort[] pPorts, final NbSerialPortHandler[] pHandlers, final NbSerialPortHandlerCls[] pTypes) {
            ports = pPorts;
            handlers = pHandlers;
            types = pTypes;
        }
        
        public NbSerialPort[] getPorts() {
            return ports;
        }
        
        public NbSerialPortHandler[] getHandlers() {
            return handlers;
        }
        
        public NbSerialPortHandlerCls[] getTypes() {
            return types;
        }
        
        public void setPorts(final NbSerialPort[] pPorts) {
            ports = pPorts;
        }

        public void setHandlers(final NbSerialPortHandler[] pHandlers) {
            handlers = pHandlers;
        }

        public void setTypes(final NbSerialPortHandlerCls[] pTypes) {
            types = pTypes;
        }
        
    }

}
