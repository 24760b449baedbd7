/*
 * Reads SNMP settings and user lists from each selected bot through mass-config requests, and
 * writes one shared set of edits back to every selected bot. getSettings resets both maps and
 * sends one read per bot. feedbackReceived stores each reply's settings and users under the host's
 * bot id. Before writeSettings, callers pass the edits to setWriteSettings and use the two
 * community setters to flag which communities changed. getInitialSettings and getInitialUserList
 * report on the first bot in the set's iteration order.
 */
package com.obmenix.isxc.device.model.config.snmp;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.datatype.VaridListType;
import com.netbotz.parser.datatype.VaridType;
import com.netbotz.parser.variable.NbSNMPSettings;
import com.netbotz.parser.variable.NbUser;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.request.SNMPRequester;
import com.netbotz.request.SNMPWriteRequester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SNMPConfigModel implements IFeedbackListener {
	
	
	public static final String NBC_CONFIG_SNMP = "nbc.config.snmp"; //$NON-NLS-1$
	public static final String EMPTY_STRING = ""; //$NON-NLS-1$

	private Map<String, NbSNMPSettings> _settingsMap;
	/**
	 * Every SNMP reply stores a list here, empty when it held no NbUser, so a key means a reply
	 * for that bot arrived.
	 */
	private Map<String, List<NbUser>>   _userMap;
	// Model data and calculations
	private Set<Bot>                    selectedBotz;
	// communication
	private SNMPRequester               _currentReqSNMPSettings;

	// number of pending requests
	private int                        loadingModelData = 0;
	/**
	 * Holds one set of edits that writeSettings applies to every selected bot.
	 */
	private NbSNMPSettings writeSettings;
	/**
	 * These flags gate the community copy, so a community that is not flagged keeps each bot's own
	 * value.
	 */
	private boolean readOnlyComChanged;
	private boolean readWriteComChanged;

	/**
	 * Execute the requester and notify the listener.
	 * 
	 * @param pSelection
	 * @param requester
	 */
	private void runRequester(Bot pSelection, Requester requester) {
		MassConfigDataContainer dataContainer = null;
		String massConfigString = EMPTY_STRING;

		// As in the SMS model, only set and write requesters are sent and counted; any other type
		// does nothing.
		if (requester instanceof MassConfigSetRequester) {
			dataContainer = new MassConfigDataContainer(pSelection.getHost(),
					(MassConfigSetRequester) requester, null,
					NBC_CONFIG_SNMP);
			massConfigString = "getMassConfigSettings"; //$NON-NLS-1$
		} else if (requester instanceof MassConfigWriteRequester) {
			dataContainer = new MassConfigDataContainer(pSelection.getHost(),
					(MassConfigWriteRequester) requester, null,
					NBC_CONFIG_SNMP);
			massConfigString = "doMassConfig"; //$NON-NLS-1$
		}

		if (dataContainer != null) {
			dataContainer.setRequestStatus((short) 1);
			dataContainer.setBotId(pSelection.getId());
			dataContainer.setPodId(pSelection.getId());

			MassConfigPayload p = new MassConfigPayload(dataContainer);
			MassConfigRequester mcr = new MassConfigRequester(
					ServerConnectionData.getInstance().getHost(), p,
					massConfigString, this);
			// Raised before run so a reply during run brings the counter back down to its prior
			// value.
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
			if(((MassConfigDataContainer) event).getReadRequester() instanceof SNMPRequester){
			   _currentReqSNMPSettings = (SNMPRequester) ( (MassConfigDataContainer) event ).getReadRequester();
			   
			   VariableSet set = _currentReqSNMPSettings.getVariableSet();
			   // A new list per reply, so a later reply for the same bot replaces its user list
			   // instead of adding to it.
			   List<NbUser> uList = new ArrayList<NbUser>();
			   for (int i = 0; i < set.getVariableSize(); i++){
				    Variable var = set.getVariable(i);
				    if (var instanceof NbUser){
				    	uList.add((NbUser)var);
				    }
				    if (var instanceof NbSNMPSettings){
				    	// If one reply holds several NbSNMPSettings, the last one wins.
				    	_settingsMap.put(_currentReqSNMPSettings.getHost().getBotId(), (NbSNMPSettings)var);
				    }
			   }
			    _userMap.put(_currentReqSNMPSettings.getHost().getBotId(),uList);
			}

		}
		// Decremented for every callback, whatever the event type, ending one pending request each
		// time.
		loadingModelData--;
	}
	

	/**
	 * Write data package to NetBotz record
	 */
	public void writeSettings() {

		// selectedBotz must also be non-null, since the loop below iterates it unchecked.
		if (_settingsMap == null || writeSettings == null)
			return;

		// Sends one write request per selected bot. Bots with no settings loaded under
		// pBot.getHost().getBotId() are skipped without notice.
		for(Bot pBot : selectedBotz){
			NbSNMPSettings snmpSettingsObj = _settingsMap.get(pBot.getHost().getBotId());
			if (snmpSettingsObj != null) {
				if(readOnlyComChanged)
					snmpSettingsObj.setReadCommunity(writeSettings.getReadCommunity());
				if(readWriteComChanged)
					snmpSettingsObj.setReadWriteCommunity(writeSettings.getReadWriteCommunity());
				// Port, message digest, encryption and enabled state are always copied; only the
				// communities depend on the flags and v3 users on a non-null list.
				snmpSettingsObj.setPort(writeSettings.getPort());
				if(writeSettings.getV3Users() != null){
					// Each user name becomes a VaridType in a new list, so two names give a
					// two-entry list and an empty array sets an empty list; a null array keeps the
					// bot's current users.
					VaridListType idList = new VaridListType();
					for(String uStr : writeSettings.getV3Users()){
						idList.add(new VaridType(uStr));
					}
					snmpSettingsObj.setV3Users(idList);
				}
				snmpSettingsObj.setV3MessageDigest(writeSettings.getV3MessageDigest());
				snmpSettingsObj.setV3Encryption(writeSettings.getV3Encryption());
				snmpSettingsObj.setEnabled(writeSettings.isEnabled());
				
				SNMPWriteRequester saveRequester = new SNMPWriteRequester(
						pBot.getHost(), snmpSettingsObj);
				
				runRequester(pBot, saveRequester);
			}
		}
	}

	/**
	 * Get SNMP data from NetBotz box
	 */
	public void getSettings() {
		// Both maps are replaced before any request, so bots that stay silent this round have no
		// entries in either.
		_settingsMap = new HashMap<String, NbSNMPSettings>();
		_userMap = new HashMap<String, List<NbUser>>();
		
		if(selectedBotz !=null)
			for(Bot bot : selectedBotz){
				if(bot != null){
					SNMPRequester curSNMPRequester = new SNMPRequester(bot.getHost());
					curSNMPRequester.setRequestGroup(NBC_CONFIG_SNMP);
					runRequester(bot, curSNMPRequester);
					int count=0;
					// The loop ends after at most one one-second sleep per bot, whether or not the
					// reply has come; an interrupt just ends the wait.
					while(loadingModelData != 0 && count<1) {
						try {
							count++;
							Thread.sleep(1000);
						} catch (InterruptedException e) {}
					}
				}
			}
	}

	public void setSelectedBotz(Set<Bot> botz) {
		this.selectedBotz = botz;
	}

	
	public NbSNMPSettings getInitialSettings(){
		NbSNMPSettings iSettingsObj = new NbSNMPSettings();

		if (_settingsMap != null) {
			if (!_settingsMap.isEmpty()) {
				// selectedBotz must be non-null here; the result is null when the first bot had no
				// settings loaded.
				if (!selectedBotz.isEmpty()) {
					Iterator<Bot> iterator = selectedBotz.iterator();
			        if (iterator.hasNext()) {
			            Bot bot = iterator.next();
			            return _settingsMap.get(bot.getHost().getBotId());
			        }
				}
			}
		}

		return iSettingsObj;		
	}

	public List<NbUser> getInitialUserList() {
		if (_userMap != null) {
			if (!_userMap.isEmpty()) {
				// Same choice of bot as getInitialSettings; null comes back when no users were
				// loaded or that bot sent no reply.
				if (!selectedBotz.isEmpty()) {
					Iterator<Bot> iterator = selectedBotz.iterator();
			        if (iterator.hasNext()) {
			            Bot bot = iterator.next();
			            return _userMap.get(bot.getHost().getBotId());
			        }
				}
			}
		}

		return null;	
	}
	
	/**
	 * False both when the agent is disabled and when no settings were loaded for the bot.
	 */
	public boolean getAgentEnabled(Bot pBot){
		NbSNMPSettings settingsObj = _settingsMap.get(pBot.getHost().getBotId());

		if(settingsObj != null){
			return settingsObj.isEnabled();
		}
		return false;
	}
	
	public String getSNMPPort(Bot pBot){
		NbSNMPSettings settingsObj = _settingsMap.get(pBot.getHost().getBotId());

		if(settingsObj != null){
			// The port becomes decimal text, so 161 gives "161"; a bot with nothing loaded gives
			// EMPTY_STRING.
			return Integer.toString(settingsObj.getPort());
		}
		return EMPTY_STRING;
	}
	
	public List<NbUser> getUsers(Bot pBot){
		// Needs getSettings first, since the map is null before; null for a bot that sent no
		// reply.
		return _userMap.get(pBot.getHost().getBotId());
	}

	public void setWriteSettings(NbSNMPSettings pNbSNMPSettings) {
		 writeSettings = pNbSNMPSettings;
	}

	public void setReadOnlyComChanged(boolean pBool) {
		readOnlyComChanged = pBool;
	}

	/**
	 * Sets readWriteComChanged, which decides whether writeSettings copies the read-write
	 * community.
	 */
	public void setReadWiteComChanged(boolean pBool) {
		readWriteComChanged = pBool;
	}
}
