/*
 * Reads locale settings from a set of bots and writes one chosen language, time zone and 12-hour
 * mode back to them, all through mass-config requests sent to the login server's host. getSettings
 * must run first: it rebuilds _settingsMap and sends one LocaleRequester per selected bot, and
 * feedbackReceived then stores each returned NbLocaleSettings under the bot id. writeSettings
 * copies the values from setWriteSettings onto each stored object and sends it back. The
 * loadingModelData counter is shared by the send and feedback paths so getSettings can pause for
 * replies.
 */
package com.obmenix.isxc.device.model.config.region;

import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.NbLocaleSettings;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.LocaleRequester;
import com.netbotz.request.LocaleWriteRequester;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * RegionConfigModel
 * <p/>
 * This class requests and sets regional setting information for the
 * selected bots.
 */
public class RegionConfigModel implements IFeedbackListener {
    
    /**
     * Request group set on each locale read and passed to every mass-config container built here.
     */
    public static final String NBC_CONFIG_REGION = "nbc.config.region";
    public static final String EMPTY_STRING = "";
    
    /**
     * Keyed by the bot id of each bot's host; null until the first getSettings, which the per-bot
     * readers below need to have run.
     */
    private Map<String, NbLocaleSettings> _settingsMap;
    private Set<Bot> selectedBotz;
    private LocaleRequester _currentReqLocaleSettings;
    /**
     * Requests sent but not yet answered: runRequester adds one and feedbackReceived removes one
     * per event.
     */
    private int loadingModelData = 0;
    private NbLocaleSettings writeSettings;    
    
    /**
     * A MassConfigSetRequester is sent as a "getMassConfigSettings" read and a
     * MassConfigWriteRequester as a "doMassConfig" write; any other requester leaves dataContainer
     * null, so nothing is sent or counted.
     */
    private void runRequester(final Bot bot, final Requester requester) {
        
        MassConfigDataContainer dataContainer = null;
        String massConfigString = EMPTY_STRING;
        if (requester instanceof MassConfigSetRequester) {
            dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigSetRequester) requester, null,
                    NBC_CONFIG_REGION);
            massConfigString = "getMassConfigSettings";
        } else if (requester instanceof MassConfigWriteRequester) {
            dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigWriteRequester) requester, null,
                    NBC_CONFIG_REGION);
            massConfigString = "doMassConfig";
        }
        
        if (dataContainer != null) {
            dataContainer.setRequestStatus((short) 1);
            dataContainer.setBotId(bot.getId());
            dataContainer.setPodId(bot.getId());
            
            final MassConfigPayload configPayload = new MassConfigPayload(dataContainer);
            // The request goes to the ServerConnectionData host, not to the bot; the bot is named
            // only inside the container, and this model receives the reply.
            final MassConfigRequester mcr = new MassConfigRequester(ServerConnectionData.getInstance()
                    .getHost(), configPayload, massConfigString, this);
            loadingModelData++;
            mcr.run();
        }
    }

    @Override
    public void feedbackReceived(final NBCRequester source, final Object event) {   
        
        // Only replies carrying a LocaleRequester are stored; a later NbLocaleSettings in the same
        // set replaces an earlier one under that bot id.
        if (event instanceof MassConfigDataContainer &&
                (((MassConfigDataContainer) event).getReadRequester() instanceof LocaleRequester)) {
            _currentReqLocaleSettings = (LocaleRequester) ((MassConfigDataContainer) event).getReadRequester();
            final VariableSet set = _currentReqLocaleSettings.getVariableSet();
            for (int i = 0; i < set.getVariableSize(); i++) {
                final Variable var = set.getVariable(i);
                if (var instanceof NbLocaleSettings) {
                    _settingsMap.put(_currentReqLocaleSettings.getHost().getBotId(), (NbLocaleSettings) var);
                }
            }
        }        
        // Decremented for every event, stored or not, so the wait in getSettings ends once each
        // request has produced some feedback.
        loadingModelData--;
    }
    
    /**
     * Does nothing until both the map and writeSettings exist, and it skips bots with no stored
     * settings. Stored objects are changed in place, so later reads see the new values before any
     * reply arrives.
     */
    public void writeSettings() {
        if (_settingsMap != null && writeSettings != null) {
            for (final Bot bot : selectedBotz) {
                final NbLocaleSettings  locSettingsObj = _settingsMap.get(bot.getHost().getBotId());
                if (locSettingsObj != null) {
                    locSettingsObj.setLanguage(writeSettings.getLanguage());
                    locSettingsObj.setTimeZone(writeSettings.getTimeZone());
                    locSettingsObj.set12HourMode(writeSettings.is12HourMode());
                    final LocaleWriteRequester saveRequester = new LocaleWriteRequester(bot.getHost(), locSettingsObj);
                    runRequester(bot, saveRequester);
                }
            
            }
        }
    }
    
    /**
     * Requests go out one bot at a time. If a reply is still outstanding, the loop sleeps at most
     * once for one second (count goes from 0 to 1). A later reply is added to the map whenever
     * feedbackReceived runs.
     */
    public void getSettings() {
        
        _settingsMap = new HashMap<String, NbLocaleSettings>();
        
        if (selectedBotz != null ) {
            for (final Bot bot : selectedBotz) {
                if (bot != null) {
                    final LocaleRequester curLocaleRequester = new LocaleRequester(bot.getHost());
                    curLocaleRequester.setRequestGroup(NBC_CONFIG_REGION);
                    
                    runRequester(bot, curLocaleRequester);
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
    
    public void setSelectedBotz(final Set<Bot> botz) {
        selectedBotz = botz;
    }     
    
    /**
     * Returns the stored entry for the first bot the set yields, which is null if that bot has
     * none; a new default NbLocaleSettings comes back only when nothing is stored or no bot is
     * selected.
     */
    public NbLocaleSettings getInitialSettings() {
        
        final NbLocaleSettings iSettingsObj = new NbLocaleSettings();
        
        if (_settingsMap != null && !_settingsMap.isEmpty() && !selectedBotz.isEmpty()) {
            for (final Bot bot : selectedBotz) {
                return _settingsMap.get(bot.getHost().getBotId());
            }
        }        
        
        return iSettingsObj;
    }
    
    /**
     * genericYes means stored settings exist and are not in 12-hour mode; a bot with nothing
     * stored also gives genericNo.
     */
    public String getClockFormatForBot(final Bot pBot) {
        
        final NbLocaleSettings settingsObj = _settingsMap.get(pBot.getHost().getBotId());
        
        if (settingsObj != null && !settingsObj.is12HourMode()) {
            return Messages.genericYes;
        } else {
            return Messages.genericNo;
        }
        
    }
    
    /**
     * A bot with no stored settings gives EMPTY_STRING rather than null.
     */
    public String getCurrentTimeZoneForBot(final Bot pBot) {
        
        final NbLocaleSettings settingsObj = _settingsMap.get(pBot.getHost().getBotId());
        
        if (settingsObj != null) {
            return settingsObj.getTimeZone();
        } else {
            return EMPTY_STRING;
        }
    }
    
    public void setWriteSettings(final NbLocaleSettings pNbLocaleSettings) {
        writeSettings = pNbLocaleSettings;
    }

}
