/*
 * Loads SMS settings from a set of bots through mass-config requests and writes edited settings
 * back for the one selected bot. getSettings clears the map and sends one read per bot.
 * feedbackReceived files each returned NbSMSSettings under the host's bot id and keeps the modem
 * settings last seen. The getters and writeSettings read that map, so setAllBotz and getSettings
 * must run first, and setSelectedBot must be called before writeSettings.
 */
package com.obmenix.isxc.device.model.config.sms;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.NbModemSettings;
import com.netbotz.parser.variable.NbSMSSettings;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.request.SMSRequester;
import com.netbotz.request.SMSWriteRequester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Data & Backend model for the SMS configuration.
 * The responsibility of this class is:
 * * get data 
 * * manipulate data 
 * * write data.
 * 
 */
public class SMSConfigModel implements IFeedbackListener {

	/**
	 * Request group name for mass config of SMS parts.
	 */
	public static final String NBC_CONFIG_SMS = "nbc.config.sms";
	public static final String EMPTY_STRING = ""; //$NON-NLS-1$

	/**
	 * Keyed by host bot id and replaced with a new empty map on each getSettings, so entries from
	 * an earlier load do not survive. It is null until the first load.
	 */
	private Map<String, NbSMSSettings> _settingsMap;
	// Model data and calculations
	private Bot                        selectedBot;
	private Set<Bot>                   allBotz;
	// communication
	private SMSRequester               _currentReqSMSSettings;
	/**
	 * Overwritten by every modem variable in any reply, so with several bots it holds the last
	 * reply handled, not necessarily the selected bot's.
	 */
	private NbModemSettings            selectedModemSettings;

	// number of pending requests
	private int                        loadingModelData = 0;

	/**
	 * Execute the requester and notify the listener.
	 * 
	 * @param pSelection
	 * @param requester
	 */
	private void runRequester(Bot pSelection, Requester requester) {
		MassConfigDataContainer dataContainer = null;
		String massConfigString = EMPTY_STRING;

		// Only mass-config set and write requesters lead to a request; for any other requester
		// type dataContainer stays null and nothing is sent or counted.
		if (requester instanceof MassConfigSetRequester) {
			dataContainer = new MassConfigDataContainer(pSelection.getHost(),
					(MassConfigSetRequester) requester, null,
					NBC_CONFIG_SMS);
			massConfigString = "getMassConfigSettings"; //$NON-NLS-1$
		} else if (requester instanceof MassConfigWriteRequester) {
			dataContainer = new MassConfigDataContainer(pSelection.getHost(),
					(MassConfigWriteRequester) requester, null,
					NBC_CONFIG_SMS);
			massConfigString = "doMassConfig"; //$NON-NLS-1$
		}

		if (dataContainer != null) {
			dataContainer.setRequestStatus((short) 1);
			dataContainer.setBotId(pSelection.getId());
			// The bot id fills both the bot and the pod slot of the container.
			dataContainer.setPodId(pSelection.getId());

			MassConfigPayload p = new MassConfigPayload(dataContainer);
			MassConfigRequester mcr = new MassConfigRequester(
					ServerConnectionData.getInstance().getHost(), p,
					massConfigString, this);
			// Counted before run, so a reply delivered during run still finds the counter raised
			// and brings it back to its prior value.
			loadingModelData++;
			mcr.run();
		}
	}

	/**
	 * Here handle all incoming information from different requests and other
	 * communications
	 */
	@Override
	public void feedbackReceived(NBCRequester source, Object event) {
		if(event instanceof MassConfigDataContainer){
			if(((MassConfigDataContainer) event).getReadRequester() instanceof SMSRequester){
			   _currentReqSMSSettings = (SMSRequester) ( (MassConfigDataContainer) event ).getReadRequester();
			   
			   VariableSet set = _currentReqSMSSettings.getVariableSet();
			   for (int i = 0; i < set.getVariableSize(); i++){
				    Variable var = set.getVariable(i);
				    if (var instanceof NbSMSSettings){
				    	_settingsMap.put(_currentReqSMSSettings.getHost().getBotId(), (NbSMSSettings)var);
				    }
				    if (var instanceof NbModemSettings){
				    	selectedModemSettings = (NbModemSettings)var;
				    }
			   }
			}

		}
		// Runs for every event, including ones that are not containers or carry a non-SMS reader,
		// so each callback of any kind ends one pending request.
		loadingModelData--;
	}
	

	/**
	 * Write data package to NetBotz record
	 * 
	 * @param pNbSMSSettings
	 * @param pNewPin
	 */
	public void writeSettings(NbSMSSettings pNbSMSSettings, String pNewPin) {
		if (_settingsMap == null || pNbSMSSettings == null)
			return;
		// The stored object is edited in place, so the map holds the new values before the write
		// completes. Nothing is written when no settings were loaded under
		// selectedBot.getHost().getBotId().
		NbSMSSettings smsSettingsObj = _settingsMap.get(selectedBot.getHost().getBotId());
		if (smsSettingsObj != null) {
			// A null pin or one equal to EMPTY_STRING keeps the stored pin; any other value
			// replaces it as a char array.
			if (pNewPin != null && !pNewPin.equals(EMPTY_STRING))
				smsSettingsObj.setPin(pNewPin.toCharArray());
			smsSettingsObj.setSMSC(pNbSMSSettings.getSMSC());
			smsSettingsObj.setEmailAddress(pNbSMSSettings.getEmailAddress());
			smsSettingsObj.setInterruptPPP(pNbSMSSettings.isInterruptPPP());
			smsSettingsObj.setDebug(pNbSMSSettings.isDebug());
			smsSettingsObj.setUseModemDefaults(pNbSMSSettings
					.isUseModemDefaults());
			smsSettingsObj.setPDU(pNbSMSSettings.isPDU());
			smsSettingsObj.setCharSet(pNbSMSSettings.getCharSet());
			smsSettingsObj.setInitString(pNbSMSSettings.getInitString());

			SMSWriteRequester saveRequester = new SMSWriteRequester(
					selectedBot.getHost(), smsSettingsObj);

			// Uses the write branch of runRequester, so the request goes out as doMassConfig for
			// selectedBot.
			runRequester(selectedBot, saveRequester);
		}
	}

	/**
	 * Get SMS data from NetBotz box
	 */
	public void getSettings() {
		// Because the map starts empty, a bot that gives no reply this time has no entry and
		// isSMSAvailable reports false for it.
		_settingsMap = new HashMap<String, NbSMSSettings>();
		if(allBotz !=null)
			for(Bot bot : allBotz){
				if(bot != null){
					SMSRequester curSMSRequester = new SMSRequester(bot.getHost());
					curSMSRequester.setRequestGroup(NBC_CONFIG_SMS);
					runRequester(bot, curSMSRequester);
					int count=0;
					// count reaches 1 after the first sleep, so each bot waits at most one second
					// for the counter to reach zero before the next request starts; an interrupt
					// just ends the wait.
					while(loadingModelData != 0 && count<1) {
						try {
							count++;
							Thread.sleep(1000);
						} catch (InterruptedException e) {}
					}
				}
			}
	}

	public void setSelectedBot(Bot pBot) {
		this.selectedBot = pBot;
	}

	public void setAllBotz(Set<Bot> botz) {
		this.allBotz = botz;
	}
	
	public NbSMSSettings getInitialSettings(){
		NbSMSSettings iSettingsObj = new NbSMSSettings();

		// A fresh NbSMSSettings comes back only when nothing was loaded or no bot is selected;
		// otherwise the map entry is returned, which is null if that bot sent no SMS settings.
		if (_settingsMap != null) {
			if (!_settingsMap.isEmpty()) {
				if (selectedBot != null)
					return _settingsMap.get(selectedBot.getHost().getBotId());
			}
		}

		return iSettingsObj;		
	}

	public boolean isSMSAvailable(Bot pBot) {
		NbSMSSettings settingsObj = null;
		boolean gsmEnabled = false;
		// Needs getSettings to have run, since the map is null before; true here means only that
		// settings were loaded for this bot's id.
		settingsObj = _settingsMap.get(pBot.getHost().getBotId());

		if(settingsObj != null){
			gsmEnabled = true;
		}
		return gsmEnabled;
	}

	public NbModemSettings getSelectedModemSettings() {
		return this.selectedModemSettings;
	}
}
