/*
 * Loads and saves user configuration for a set of selected bots through mass config requests sent
 * to the server host held by ServerConnectionData. getSettings builds one UserRequester per bot,
 * and runRequester wraps it in a MassConfigDataContainer and a MassConfigRequester that reports
 * back to this object. feedbackReceived turns each reply into a BotUserData stored under the bot
 * id. writeSettings sends the same edits to every selected bot, and the getters read the stored
 * map, so setSelectedBotz and then getSettings must run first. loadingModelData counts requests
 * sent but not yet answered.
 */
package com.obmenix.isxc.device.model.config.users;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.NbAlertProfile;
import com.netbotz.parser.variable.NbPrivSet;
import com.netbotz.parser.variable.NbUser;
import com.netbotz.parser.variable.NbUserSecurity;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.request.UserRequester;
import com.netbotz.request.UserWriteRequester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class communicates with server for getting and setting User configuration
 * 
 */
public class UsersConfigModel implements IFeedbackListener {
	
	/** SETTINGS GROUP **/
	public static final String NBC_CONFIG_USERS = "nbc.config.user";

	/**
	 * An empty string.
	 */
	public static final String EMPTY_STRING = "";
	
	/** OBJECT STORAGE **/
	private Map<String, BotUserData> _settingsMap;
	/**
	 * getSettings and writeSettings iterate over these bots; setSelectedBotz stores the set as
	 * given.
	 */
	private Set<Bot> selectedBotz;
	/**
	 * Requester from the most recent reply; the bot id of its host keys the map entry.
	 */
	private UserRequester _currentReqUserSettings;

	/**
	 * runRequester raises this for each request it sends and feedbackReceived lowers it on every
	 * call, so zero means no reply is outstanding.
	 */
	private int loadingModelData = 0;

	/**
	 * Wrap the given requester in a mass config request and send it.
	 * 
	 * @param bot
	 * @param req
	 */
	private void runRequester(Bot bot, Requester req) {
		MassConfigDataContainer dataContainer = null;
		String massConfigString = EMPTY_STRING;

		// A MassConfigSetRequester is sent as getMassConfigSettings and a MassConfigWriteRequester
		// as doMassConfig; any other requester gets no container and nothing is sent.
		if (req instanceof MassConfigSetRequester) {
			dataContainer = new MassConfigDataContainer(bot.getHost(),
					(MassConfigSetRequester) req, null, NBC_CONFIG_USERS);
			massConfigString = "getMassConfigSettings";
		} else if (req instanceof MassConfigWriteRequester) {
			dataContainer = new MassConfigDataContainer(bot.getHost(),
					(MassConfigWriteRequester) req, null, NBC_CONFIG_USERS);
			massConfigString = "doMassConfig";
		}

		if (dataContainer != null) {
			dataContainer
					.setRequestStatus((short) 1);
			dataContainer.setBotId(bot.getId());
			// The bot id fills both the bot id and the pod id.
			dataContainer.setPodId(bot.getId());
			MassConfigPayload configPayload = new MassConfigPayload(
					dataContainer);
			MassConfigRequester mcr = new MassConfigRequester(
					ServerConnectionData.getInstance().getHost(),
					configPayload, massConfigString, this);
			// The count goes up before run, so the decrement made when the reply arrives has a
			// matching increment.
			loadingModelData++;
			mcr.run();
		}
	}

	/**
	 * Receives feedback from the requester.
	 */
	@SuppressWarnings("unchecked")
	public void feedbackReceived(NBCRequester source, Object event) {
		// Only replies that carry a UserRequester are parsed, but the counter below drops for
		// every event.
		if (event instanceof MassConfigDataContainer
				&& ((MassConfigDataContainer) event).getReadRequester() instanceof UserRequester) {
			_currentReqUserSettings = (UserRequester)((MassConfigDataContainer) event)
					.getReadRequester();
			VariableSet set = _currentReqUserSettings.getVariableSet();
			BotUserData botUserData = new BotUserData();
			List<NbUser> users = new ArrayList<NbUser>();
			List<NbPrivSet> privs = new ArrayList<NbPrivSet>();
			// Users and privilege sets are gathered as the variables are scanned. The steps after
			// the if run inside each pass, so the bot's entry is stored again after every variable
			// with the lists filled so far.
			for (int i = 0; i < set.getVariableSize(); i++) {
				Variable variable = set.getVariable(i);
				if (variable instanceof NbUser)
					users.add((NbUser) variable);
				else if (variable instanceof NbPrivSet) {
					privs.add((NbPrivSet) variable);
				}
				NbUserSecurity userSecurity = (NbUserSecurity) set
						.getVariable(NbUserSecurity.class);
				List<NbAlertProfile> profiles = new ArrayList<NbAlertProfile>();
				// Alert profiles are collected only when the set holds a user-security variable;
				// otherwise the entry gets an empty profile list and null security.
				if (userSecurity != null) {
					List<NbAlertProfile> alertProfiles = set.getVariableList(NbAlertProfile.class);
					if (alertProfiles != null) {
						// The default profile goes first
						for (NbAlertProfile alertProfile : alertProfiles) {
							// Moves the first default profile to the head, e.g. profiles [A,
							// B(default), C] become [B, A, C]; the break ends the loop right after
							// the removal.
							if (alertProfile.isDefault()) {
								profiles.add(alertProfile);
								alertProfiles.remove(alertProfile);
								break;
							}
						}
						for (NbAlertProfile alertProfile : alertProfiles)
							profiles.add(alertProfile);
					}
					
				}
				botUserData.setUsers(users);
				botUserData.setPrivs(privs);
				botUserData.setProfiles(profiles);
				botUserData.setSecurity(userSecurity);
				_settingsMap.put(_currentReqUserSettings.getHost().getBotId(), botUserData);
			}
		}
		loadingModelData--;
	}

	/**
	 * Set the settings to the server.
	 * @param pEditedUsers
	 * @param pDeletedUsers
	 * @param pUserSecurity
	 */
	@SuppressWarnings("unchecked")
	public void writeSettings(List<NbUser> pEditedUsers,List<NbUser> pDeletedUsers,NbUserSecurity pUserSecurity) {
		// Nothing is sent until getSettings has created the map. Each selected bot gets its own
		// UserWriteRequester with the same edits, and null arguments are skipped.
		if (_settingsMap != null) {
			for (Bot bot : selectedBotz) {
				UserWriteRequester saveRequester = new UserWriteRequester(
						bot.getHost(), null);
				if(pEditedUsers != null){
					for (NbUser aUser : pEditedUsers) {
						saveRequester.addUser(aUser);
					}
				}
				if(pDeletedUsers !=null){
					for(NbUser dUser:pDeletedUsers){
						saveRequester.deleteUser(dUser);
					}
				}
				if(pUserSecurity != null){
					saveRequester.updateUserSecurity(pUserSecurity);
				}
				runRequester(bot, saveRequester);
			}
		}
	}

	/**
	 * Get the settings from the server
	 */
	public void getSettings() {
		
		// Objects Used for Storage
		_settingsMap = new HashMap<String, BotUserData>();
		
		// Validation
		if (selectedBotz == null)
			return;

		// Retrieve Settings
		for (Bot bot : selectedBotz) {
			if (bot != null) {
				UserRequester curUserRequester = new UserRequester(
						bot.getHost());
				curUserRequester.setRequestGroup(NBC_CONFIG_USERS);
				runRequester(bot, curUserRequester);

				// Waits at most one 1000 ms sleep per bot, and only while a reply is outstanding.
				// An interruption just ends the wait, so data may still be missing when this
				// returns.
				int count = 0;
				while (loadingModelData != 0 && count < 1) {
					try {
						count++;
						Thread.sleep(1000);
					} catch (InterruptedException e) {

					}
				}
			}
		}
	}

	/**
	 * Setter for selectedBotz
	 */
	public void setSelectedBotz(Set<Bot> botz) {
		selectedBotz = botz;
	}

	/**
	 * Retrieves the initial settings from the NbUsers.
	 * 
	 * @return BotUserData object.
	 */
	public BotUserData getInitialSettings() {
		// Returns an empty BotUserData when nothing was loaded. Otherwise it returns the entry for
		// the first bot in the set's iteration order, which is null if that bot has not replied.
		BotUserData iSettingsObj = new BotUserData();
		// fill the model with actual settings from server
		if (_settingsMap == null || _settingsMap.isEmpty()
				|| selectedBotz.isEmpty()) {
			return iSettingsObj;
		}

		// Load Actual Settings
		// Only the first selected bot is used
		for (Bot bot : selectedBotz) {
			return _settingsMap.get(bot.getHost().getBotId());
		}
		return iSettingsObj;
	}

	public int getUserCountForBot(Bot pBot){
		// getSettings must have run first; a bot with no stored reply counts as 0 users.
		BotUserData settingsObj = _settingsMap.get(pBot.getHost().getBotId());
		if(settingsObj != null){
			return settingsObj.getUsers().size();
		}
		return 0;
	}
}
