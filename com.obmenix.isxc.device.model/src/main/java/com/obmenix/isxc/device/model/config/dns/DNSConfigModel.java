package com.obmenix.isxc.device.model.config.dns;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.NbDNSSettings;
import com.netbotz.parser.variable.NbDNSSettingsStatus;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.DNSRequester;
import com.netbotz.request.DNSWriteRequester;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds DNS settings and status per device, keyed by bot id, and receives the mass config results
 * for both. Counts must balance: each request that is run adds one to loadingModelData and each
 * callback removes one.
 */
public class DNSConfigModel implements IFeedbackListener
{
  public static final String NBC_CONFIG_DNS = "nbc.config.dns";
  public static final String EMPTY_STRING = "";
  private Map<String, NbDNSSettings> settingsMap;
  private Map<String, NbDNSSettingsStatus> statusMap;
  private Set<Bot> selectedBotz;
  private DNSRequester currentReqDNSSettings;
  /**
   * Requests that have been run but not yet answered. Raised in runRequester and lowered on every
   * feedbackReceived call, whatever the event.
   */
  private int loadingModelData = 0;
  private NbDNSSettings writeSettings;

  /**
   * Method that runs the Mass Config requester.
   *
   * @param bot - The bot that we are going to run the requester through.
   * @param requester - the requester that we need to run.
   */
  private void runRequester(Bot bot, Requester requester)
  {
    MassConfigDataContainer dataContainer = null;
    String massConfigString = "";

    // Only set (read) and write requesters are sent. Any other requester is dropped without
    // running or touching the counter.
    if (requester instanceof MassConfigSetRequester)
    {
      dataContainer = new MassConfigDataContainer(bot.getHost(),
          (MassConfigSetRequester) requester, null, NBC_CONFIG_DNS);
      massConfigString = "getMassConfigSettings";
    }
    else if (requester instanceof MassConfigWriteRequester)
    {
      dataContainer = new MassConfigDataContainer(bot.getHost(),
          (MassConfigWriteRequester) requester, null, NBC_CONFIG_DNS);
      massConfigString = "doMassConfig";
    }

    if (dataContainer != null)
    {
      dataContainer.setRequestStatus((short) 1);
      dataContainer.setBotId(bot.getId());
      // Both bot id and pod id come from the same bot.getId().
      dataContainer.setPodId(bot.getId());

      MassConfigPayload configPayload = new MassConfigPayload(dataContainer);

      MassConfigRequester mcr = new MassConfigRequester(ServerConnectionData.getInstance().getHost(), configPayload, massConfigString, this);
      // Raised before run() so that a callback delivered inside run() finds the count already
      // raised and brings it back to zero.
      loadingModelData++;
      mcr.run();
    }

  }

  /**
   * Method that handles feed back from the mass config requester.
   *
   * @param source - The requester.
   * @param event - The event that triggered the callback.
   */
  @Override
  public void feedbackReceived(NBCRequester source, Object event)
  {
    if (event instanceof MassConfigDataContainer)
    {
      // Only read results fill the maps. Write results just lower the counter.
      if (((MassConfigDataContainer) event).getReadRequester() instanceof DNSRequester)
      {
        currentReqDNSSettings = (DNSRequester) ((MassConfigDataContainer) event).getReadRequester();
        VariableSet set = currentReqDNSSettings.getVariableSet();

        for (int i = 0; i < set.getVariableSize(); i++)
        {
          Variable var = set.getVariable(i);
          if (var instanceof NbDNSSettings)
            settingsMap.put(currentReqDNSSettings.getHost().getBotId(), (NbDNSSettings) var);
          else if (var instanceof NbDNSSettingsStatus)
            statusMap.put(currentReqDNSSettings.getHost().getBotId(), (NbDNSSettingsStatus) var);
        }
      }
    }

    // Lowered for every callback, including events that are not containers.
    loadingModelData--;
  }

  /**
   * Method that writes the DNS settings to every selected device.
   */
  public void writeSettings()
  {
    // Does nothing until getSettings has built settingsMap and setWriteSettings has supplied
    // values. Bots with no read result are skipped.
    if ((settingsMap != null) && (writeSettings != null))
    {
      // Create a new dns write requester object for each device.
      for (Bot bot : selectedBotz)
      {
        NbDNSSettings dnsSettingsObj = settingsMap.get(bot.getHost().getBotId());
        if (dnsSettingsObj != null)
        {
          // The object held in settingsMap is changed in place, so later getters already return
          // the written values.
          dnsSettingsObj.setDomain(writeSettings.getDomain());
          dnsSettingsObj.setDns1(writeSettings.getDns1());
          dnsSettingsObj.setDns2(writeSettings.getDns2());
          dnsSettingsObj.setDns3(writeSettings.getDns3());
          DNSWriteRequester saveRequester = new DNSWriteRequester(bot.getHost(), dnsSettingsObj);
          runRequester(bot, saveRequester);
        }
      }
    }
  }

  /**
   * Method that gets the DNS settings and status of all selected devices.
   */
  public void getSettings()
  {
    // Fresh maps on every call, so results from earlier reads are discarded.
    settingsMap = new HashMap<String, NbDNSSettings>();
    statusMap = new HashMap<String, NbDNSSettingsStatus>();

    if (selectedBotz != null)
    {
      for (Bot bot : selectedBotz)
      {
        if (bot != null)
        {
          DNSRequester curDNSRequester = new DNSRequester(bot.getHost());
          curDNSRequester.setRequestGroup(NBC_CONFIG_DNS);
          runRequester(bot, curDNSRequester);

          int count = 0;
          // Waits at most one 1 s sleep per bot and is skipped when nothing is pending. A reply
          // may still arrive after the loop. An interrupted sleep still counts as the one attempt.
          while ((loadingModelData != 0) && (count < 1))
          {
            try
            {
              count++;
              Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
              // don't do anything here.
            }
          }
        }
      }
    }
  }

  /**
   * setter for SelectedBotz
   *
   * @param botz Set of Bots to be configured
   */
  public void setSelectedBotz(Set<Bot> botz)
  {
    this.selectedBotz = botz;
  }

  /**
   * Method that populates initial DNS settings.
   *
   * @return NbDNSSettings for the first selected device
   */
  public NbDNSSettings getInitialSettings()
  {
    NbDNSSettings iSettingsObj = new NbDNSSettings();

    // "First" follows the iteration order of selectedBotz. Returns null if that bot has no entry,
    // and a blank object if nothing was read.
    if ((settingsMap != null) && (!settingsMap.isEmpty()) && (!selectedBotz.isEmpty()))
    {
      Iterator<Bot> iterator = selectedBotz.iterator();
      if (iterator.hasNext())
      {
        Bot bot = iterator.next();
        return settingsMap.get(bot.getHost().getBotId());
      }
    }

    return iSettingsObj;
  }

  /**
   * Method that returns the first device status.
   *
   * @return first device status
   */
  public NbDNSSettingsStatus getInitialStatus()
  {
    NbDNSSettingsStatus statusObj = new NbDNSSettingsStatus();

    if ((statusMap != null) && (!statusMap.isEmpty()) && (!selectedBotz.isEmpty()))
    {
      Iterator<Bot> iterator = selectedBotz.iterator();
      if (iterator.hasNext())
      {
        Bot bot = iterator.next();
        return statusMap.get(bot.getHost().getBotId());
      }
    }

    return statusObj;
  }

  /**
   * Get DNS domain for a specific bot.
   *
   * @param pBot the Bot
   * @return the DNS domain for the bot
   */
  public String getDNSDomainForBot(Bot pBot)
  {
    // Requires getSettings to have run, because settingsMap is null before that.
    NbDNSSettings settingsObj = settingsMap.get(pBot.getHost().getBotId());
    if (settingsObj != null)
    {
      // A configured domain wins. If it is empty, the domain reported in the status is used, and
      // "" if there is no status.
      if (!settingsObj.getDomain().isEmpty())
      {
        return settingsObj.getDomain();
      }
      else
      {
        NbDNSSettingsStatus status = statusMap.get(pBot.getHost().getBotId());
        if (status != null)
          return status.getDomain();
      }
    }

    return "";
  }

  /**
   * Get primary DNS server for a specific bot.
   *
   * @param pBot the Bot
   * @return the primary DNS server for the bot
   */
  public String getPrimaryDNSServerForBot(Bot pBot)
  {
    NbDNSSettings settingsObj = settingsMap.get(pBot.getHost().getBotId());
    if (settingsObj != null)
    {
      // Same fallback as the domain: configured dns1 first, then the status value.
      if (!settingsObj.getDns1().isEmpty())
      {
        return settingsObj.getDns1();
      }
      else
      {
        NbDNSSettingsStatus status = statusMap.get(pBot.getHost().getBotId());
        if (status != null)
          return status.getDns1();
      }
    }

    return "";
  }

  /**
   * Setter for WriteSettings.
   *
   * @param pNbDNSSettings the new settings object
   */
  public void setWriteSettings(NbDNSSettings pNbDNSSettings)
  {
    writeSettings = pNbDNSSettings;
  }
}
