package com.obmenix.isxc.device.model.config.webserver;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.NbWebServerSettings;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.request.WebRequester;
import com.netbotz.request.WebWriteRequester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class communicates with server for getting and setting web server configuration
 * 
 */
public class WebServerConfigModel implements IFeedbackListener {
	
	/** SETTINGS GROUP **/
	public static final String NBC_CONFIG_WEB = "nbc.config.web";	
	
	/** OBJECT STORAGE **/
	private Map<String, NbWebServerSettings> _settingsMap;
	/**
	 * Iteration order of this set decides which bot is treated as the first one.
	 */
	private Set<Bot> selectedBotz;
	private WebRequester _currentReqWsSettings;

	/**
	 * Raised once per request sent and lowered once per feedback event.
	 */
	private int loadingModelData = 0;
	
	private static final int DEFAULT_HTTP_PORT = 80;
	private static final int DEFAULT_HTTPS_PORT = 443;

	/**
	 * Wrap the given requester in a mass config request and send it.
	 *
	 * @param bot
	 * @param req
	 */
	private void runRequester(Bot bot, Requester req) {
		MassConfigDataContainer dataContainer = null;
		String massConfigString = "";

		if (req instanceof MassConfigSetRequester) {
			dataContainer = new MassConfigDataContainer(bot.getHost(),
					(MassConfigSetRequester)req, null, NBC_CONFIG_WEB);
			massConfigString = "getMassConfigSettings";
		}else if (req instanceof MassConfigWriteRequester) {
			dataContainer = new MassConfigDataContainer(bot.getHost(),
					(MassConfigWriteRequester)req, null, NBC_CONFIG_WEB);
			massConfigString = "doMassConfig";
		}

		if (dataContainer != null) {
			dataContainer.setRequestStatus((short) 1);
			dataContainer.setBotId(bot.getId());
			dataContainer.setPodId(bot.getId());
			MassConfigPayload configPayload = new MassConfigPayload(dataContainer);
			MassConfigRequester mcr = new MassConfigRequester(ServerConnectionData.getInstance().getHost(), configPayload,massConfigString, this);
			loadingModelData++;
			mcr.run();
		}
	}

	/**
	 * Receives feedback from the requester.
	 */
	@SuppressWarnings("unchecked")
	public void feedbackReceived(NBCRequester source, Object event) {
		if (event instanceof MassConfigDataContainer
				&& ((MassConfigDataContainer)event).getReadRequester() instanceof WebRequester) {
			_currentReqWsSettings = (WebRequester)((MassConfigDataContainer)event).getReadRequester();

			VariableSet set = _currentReqWsSettings.getVariableSet();
			for(int i=0; i<set.getVariableSize(); i++){
				Variable variable = set.getVariable(i);
				// If a reply holds more than one settings object, the last one stays in the map.
				if(variable instanceof NbWebServerSettings)
					_settingsMap.put(_currentReqWsSettings.getHost().getBotId(), (NbWebServerSettings)variable);
			}
		}
		// Lowered for every event, including ones that are not web replies.
		loadingModelData--;
	}

	/**
	 * Set the settings to the server.
	 * @param pHttpPort
	 * @param pHttpsPort
	 */
	public void writeSettings(int pHttpPort,int pHttpsPort) {
		// Both ports must pass the check, or nothing is written to any bot.
		if (_settingsMap != null && (!hasPortConflict(pHttpPort) && !hasPortConflict(pHttpsPort))) {
			for (Bot bot : selectedBotz) {
				// Bots with no entry under this id are skipped. The stored settings object is
				// changed in place before it is sent.
				NbWebServerSettings wsSettingsObj = _settingsMap.get(bot.getHost().getBotId());
				if(wsSettingsObj != null){
					wsSettingsObj.setHttpPort(pHttpPort);
					wsSettingsObj.setHttpsPort(pHttpsPort);
					WebWriteRequester saveWSRequester = new WebWriteRequester(bot.getHost());
					saveWSRequester.setNbWebServerSettings(wsSettingsObj);
					runRequester(bot,saveWSRequester);
				}
			}
		}
	}

	/**
	 * Get the settings from the server
	 */
	public void getSettings() {
		_settingsMap = new HashMap<String, NbWebServerSettings>();
		if(selectedBotz == null) return;

		for (Bot bot : selectedBotz) {
			if (bot != null) {
				WebRequester curWSRequester = new WebRequester(bot.getHost());
				curWSRequester.setRequestGroup(NBC_CONFIG_WEB);
				runRequester(bot, curWSRequester);
				int count = 0;
				// Waits at most one second per bot before moving on.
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
		selectedBotz  = botz;
	}

	/**
	 * Validate port against commonly used ports.
	 * A negative port or a port above 65535 is always invalid.
	 * @param port
	 * @return true if the port may not be used
	 */
	private boolean hasPortConflict(int port){
		// Only 0 to 65535 can pass, so port 0 is accepted. For example, 8080 passes, while 22 and
		// 70000 are rejected.
		if(port < 0)
			return true;
		if(port > 65535)
			return true;
		// These reserved service ports are refused. The web ports 80 and 443 are not among them.
		switch(port){
		case 20:
		case 21:
		case 22:
		case 23:
		case 25:
		case 123:
		case 161:
		case 389:
			return true;
		}
		return false;
	}

/**
	* Retrieves the HTTP port from the WebServer settings.
	* 
	* @return HTTP port.
	*/
		public int getHttpPort() {
		// fill the model with actual settings from server
		if (_settingsMap == null || _settingsMap.isEmpty() ||selectedBotz.isEmpty()) {
		// Falls back to 80 when nothing has been loaded.
		return DEFAULT_HTTP_PORT;
		}
			// Get Actual Settings
			// Only the first selected bot is used
			for (Bot bot : selectedBotz) {
				NbWebServerSettings wsSettingsObj = _settingsMap.get(bot
						.getHost().getBotId());
				// The default when the first bot got no reply.
				return wsSettingsObj != null ? wsSettingsObj.getHttpPort() : DEFAULT_HTTP_PORT;
			}
			return DEFAULT_HTTP_PORT;
	}

	public int getHttpsPort() {
			if (_settingsMap == null || _settingsMap.isEmpty()
					|| selectedBotz.isEmpty()) {
				return DEFAULT_HTTPS_PORT;
			}
			// Get Actual Settings
			// Only the first selected bot is used
			for (Bot bot : selectedBotz) {
				NbWebServerSettings wsSettingsObj = _settingsMap.get(bot
						.getHost().getBotId());
				return wsSettingsObj != null ? wsSettingsObj.getHttpsPort() : DEFAULT_HTTPS_PORT;
			}
			return DEFAULT_HTTPS_PORT;
	}

	public int getHttpPortForBot(Bot pBot) {
		NbWebServerSettings wsSet = _settingsMap.get(pBot.getHost().getBotId());
		// Get Actual Settings
		if (wsSet != null) {
			return wsSet.getHttpPort();
		}
		// A return of 0 means no settings were loaded for this bot, which is different from the
		// default of 80.
		return 0;
	}

	public int getHttpsPortForBot(Bot pBot){
		NbWebServerSettings wsSet = _settingsMap.get(pBot.getHost().getBotId());
		// Get Actual Settings
		if (wsSet != null) {
			return wsSet.getHttpsPort();
		}
		return 0;
	}
}
