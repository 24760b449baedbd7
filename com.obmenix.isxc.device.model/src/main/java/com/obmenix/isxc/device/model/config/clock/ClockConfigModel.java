package com.obmenix.isxc.device.model.config.clock;

import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.NbClock;
import com.netbotz.parser.variable.NbNTPSettings;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.NtpRequester;
import com.netbotz.request.NtpWriteRequester;
import com.netbotz.request.Requester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*
 * Class is a model for local settings page
 */
public class ClockConfigModel implements IFeedbackListener
{
  /*
   * Group id for mass configuration
   */
  public static final String NBC_CONFIG_CLOCK = "nbc.config.clock";

  /**
   * Empty string.
   */
  public static final String EMPTY_STRING = "";
  
  /*
   * Map of ntp settings, where key is host id of bot, and value is settings object.
   * Filled in getSettings() method for all selected Bots.
   */
  private Map<String, NbNTPSettings> _settingsMap;

  /*
   * List of bots for which we need to configure ntp settings
   */
  private Set<Bot> selectedBotz;

  /*
   * NTP settings for specific bot, on which we currently work
   */
  private NtpRequester _currentReqNtpSettings;

  /*
   * Count of asked and returned settings
   */
  private int loadingModelData = 0;

  /*
   * Settings which now is on editing
   */
  private NbNTPSettings writeSettings;

  /**
   * Helper initializes grouping information and executes MassConfigRequester
   * 
   * @param bot - a bot for which mass configuration want to be executed
   * @param requester - MassConfigSetRequester or MassConfigWriteRequester usually
   */
  private void runRequester(Bot bot, Requester requester)
  {

    MassConfigDataContainer dataContainer = null;
    MassConfigPayload configPayload = null;
    MassConfigRequester mcr = null;
    String massConfigString = EMPTY_STRING;

    if (requester instanceof MassConfigSetRequester)
    {

      dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigSetRequester) requester, null,
          NBC_CONFIG_CLOCK);

      massConfigString = "getMassConfigSettings";

    }
    else if (requester instanceof MassConfigWriteRequester)
    {

      dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigWriteRequester) requester, null,
          NBC_CONFIG_CLOCK);

      massConfigString = "doMassConfig";
    }

    if (dataContainer != null)
    {
      dataContainer.setRequestStatus((short) 1);
      dataContainer.setBotId(bot.getId());
      dataContainer.setPodId(bot.getId());
      configPayload = new MassConfigPayload(dataContainer);

      mcr = new MassConfigRequester(ServerConnectionData.getInstance().getHost(), configPayload, massConfigString,
          this);

      loadingModelData++;
      mcr.run();

    }

  }

  /*
   * Mandatory method implemented in the requester
   */
  @Override
  public void feedbackReceived(NBCRequester source, Object event)
  {
    if (event instanceof MassConfigDataContainer)
    {

      if (((MassConfigDataContainer) event).getReadRequester() instanceof NtpRequester)
      {

        _currentReqNtpSettings = (NtpRequester) ((MassConfigDataContainer) event).getReadRequester();
        VariableSet set = _currentReqNtpSettings.getVariableSet();
        for (int i = 0; i < set.getVariableSize(); i++)
        {
          Variable var = set.getVariable(i);

          if (var instanceof NbNTPSettings)
          {
            ((NbNTPSettings) var).setDisplayLabel(String.valueOf(set.getTimeStamp()));
            _settingsMap.put(_currentReqNtpSettings.getHost().getBotId(), (NbNTPSettings) var);
          }
        }
      }
    }

    // subtract count when we're done.
    loadingModelData--;
  }

  /*
   * Writes settings to appliances if not null
   */
  public void writeSettings()
  {
    if (_settingsMap != null && writeSettings != null)
    {
      // Iterate over selected Bots, to get their NTP obj
      for (Bot bot : selectedBotz)
      {
        NbNTPSettings clockSettingsObj = _settingsMap.get(bot.getHost().getBotId());
        if (clockSettingsObj != null)
        {
          // Populate object with data from NTP settings page
          clockSettingsObj.setEnabled(writeSettings.isEnabled());
          clockSettingsObj.setNtp1(writeSettings.getNtp1());
          clockSettingsObj.setNtp2(writeSettings.getNtp2());
          clockSettingsObj.setNtp3(writeSettings.getNtp3());

          if (writeSettings.isEnabled())
          { // Write ntp requester
            NtpWriteRequester saveRequester = new NtpWriteRequester(bot.getHost(), clockSettingsObj);
            runRequester(bot, saveRequester);
          }
          else
          { // Set the clock to the date held in the display label
            Date setDate = new Date(Long.parseLong(writeSettings.getDisplayLabel()));
            NtpWriteRequester saveRequester = new NtpWriteRequester(bot.getHost(), clockSettingsObj, new NbClock(setDate));
            runRequester(bot, saveRequester);
          }
        }
      }
    }

  }

  /*
   * Initialize pool of settings objects to work with
   */
  public void getSettings()
  {
    _settingsMap = new HashMap<>();
    if (selectedBotz != null)
    {
      // Iterate over selected Bots, to get their NTP obj
      for (Bot bot : selectedBotz)
      {
        if (bot != null)
        {
          NtpRequester curNtpRequester = new NtpRequester(bot.getHost());
          curNtpRequester.setRequestGroup(NBC_CONFIG_CLOCK);
          runRequester(bot, curNtpRequester);
          
          int count = 0;
          while (loadingModelData != 0 && count < 1)
          {
            try
            {
              count = count + 1;
              Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
              // ok
            }
          }

        }
          
      }
      
    }
  }

  /*
   * Set bot list to model
   */
  public void setSelectedBotz(Set<Bot> botz)
  {
    this.selectedBotz = botz;
  }

  /*
   * Get initial setting: the settings of the first selected Bot, or an empty settings object if none are loaded
   */
  public NbNTPSettings getInitialSettings()
  {
    NbNTPSettings iSettingsObj = new NbNTPSettings();
    if (_settingsMap != null && !_settingsMap.isEmpty() && !selectedBotz.isEmpty())
    {
      for (Bot bot : selectedBotz)
      {
        return _settingsMap.get(bot.getHost().getBotId());
      }
    }
    return iSettingsObj;
  }
  
  /*
   * Return NTP enabled state for bot, or "No" if unknown
   */
  public String getNTPEnabledForBot(Bot pBot)
  {
    NbNTPSettings settingsObj = _settingsMap.get(pBot.getHost().getBotId());
    if (settingsObj != null)
    {
      if(settingsObj.isEnabled())
      {
        return Messages.genericYes;
      }
    }
    else
    {
      return Messages.genericNo;
    }
    return Messages.genericNo;
 
  }
  
  /*
   * Return date time for bot
   */
  public String getCurrentDateTimeForBot(Bot pBot)
  {
    NbNTPSettings settingsObj = _settingsMap.get(pBot.getHost().getBotId());
    if(settingsObj != null)
    {
      Date botDate = new Date(Long.parseLong(settingsObj.getDisplayLabel().trim()));
      return botDate.toString();
    }
    return EMPTY_STRING;
  }

  /*
   * Method sets NbNTPSettings object to write as NTP settings for device
   */
  public void setWriteSettings(NbNTPSettings pNbNTPSettings)
  {
    this.writeSettings = pNbNTPSettings;
  }

}
