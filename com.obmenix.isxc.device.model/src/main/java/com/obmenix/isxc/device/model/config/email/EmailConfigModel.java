package com.obmenix.isxc.device.model.config.email;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.NbSMTPSettings;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.request.SMTPRequester;
import com.netbotz.request.SMTPWriteRequester;
import com.netbotz.request.TestEmailServerRequester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Backend model for all email routes.
 */
public class EmailConfigModel implements IFeedbackListener
{
  /**
   * The Netbotz category.
   */
  public static final String NBC_CONFIG_EMAIL = "nbc.config.email";
  /**
   * The Empty String.
   */
  public static final String EMPTY_STRING = "";
  /**
   * The SMTP Settings map.
   */
  private Map<String, NbSMTPSettings> _settingsMap;
  /**
   * The SelectedBotz.
   */
  private Set<Bot> selectedBotz;

  /**
   * Stored SMTP Requester.
   */
  private SMTPRequester _currentReqSMTPSettings;

  /**
   * Number of requests still waiting for feedback.
   */
  private int loadingModelData = 0;

  /**
   * The Default SMTP port.
   */
  private static final int DEFAULT_SMTP_PORT = 25;

  /**
   * Constant value of 0.
   */
  private static final int PRIMARY_SERVER_NUM = 0;
  /**
   * Constant value of 1.
   */
  private static final int BACKUP_SERVER_NUM = 1;

  /**
   * Smtp Settings Object.
   */
  private NbSMTPSettings writeSettings;

  /**
   * Result of the email server test.
   */
  private boolean emailTestSuccess;


  /**
   * Method to run the test email setting requester.
   * 
   * @param target the test target
   * @return true if successful.
   */
  public boolean runTestRequester(String target)
  {
    // Starts true and is ANDed with each reply, so one failing bot makes the result false. An
    // empty selection, or bots that never answer, leave it true.
    int count;
    emailTestSuccess = true;
    for (Bot bot : selectedBotz)
    {
      runRequester(bot, new TestEmailServerRequester(bot.getHost(), target));
      count = 0;
      // Waits up to 10 × 500 ms = 5 s per bot before moving on to the next one, even if the reply
      // is still pending.
      while ((loadingModelData != 0) && (count < 10))
      {
        try
        {
          count++;
          Thread.sleep(500L);
        }
        catch (InterruptedException e)
        {
          // no action needed
        }
      }
    }
    return emailTestSuccess;
  }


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

    // Only set (read) and write requesters are sent, including the test requester that
    // runTestRequester passes here. Anything else is dropped without running or touching the
    // counter.
    if (requester instanceof MassConfigSetRequester)
    {
      dataContainer = new MassConfigDataContainer(bot.getHost(),
          (MassConfigSetRequester) requester, null, NBC_CONFIG_EMAIL);
      massConfigString = "getMassConfigSettings";
    }
    else if (requester instanceof MassConfigWriteRequester)
    {
      dataContainer = new MassConfigDataContainer(bot.getHost(),
          (MassConfigWriteRequester) requester, null, NBC_CONFIG_EMAIL);
      massConfigString = "doMassConfig";
    }

    if (dataContainer != null)
    {
      dataContainer.setRequestStatus((short) 1);
      dataContainer.setBotId(bot.getId());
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
      // Read results fill _settingsMap, keyed by the host's bot id. A later result for the same
      // bot replaces the earlier one.
      if (((MassConfigDataContainer) event).getReadRequester() instanceof SMTPRequester)
      {
        _currentReqSMTPSettings = (SMTPRequester) ((MassConfigDataContainer) event).getReadRequester();
        VariableSet set = _currentReqSMTPSettings.getVariableSet();

        for (int i = 0; i < set.getVariableSize(); i++)
        {
          Variable var = set.getVariable(i);
          if (var instanceof NbSMTPSettings)
            _settingsMap.put(_currentReqSMTPSettings.getHost().getBotId(), (NbSMTPSettings) var);
        }
      }

      else if (((MassConfigDataContainer) event).getReadRequester() instanceof TestEmailServerRequester)
      {
        TestEmailServerRequester req = (TestEmailServerRequester) ((MassConfigDataContainer) event).getReadRequester();
        // A bot passes only if both the request and the email itself succeeded.
        emailTestSuccess = emailTestSuccess
          && req.isSuccess() && req.isEmailSuccess();
      }

    }
    // Lowered for every callback, including write results and non-container events.
    loadingModelData--;
  }

  /**
   * Method that writes the email settings.
   */
  public void writeSettings()
  {
    // Does nothing until getSettings has built _settingsMap and setWriteSettings has supplied
    // values. Bots with no read result are skipped.
    if ((_settingsMap != null) && (writeSettings != null))
    {
      // Create a new smtp write requester object.
      for (Bot bot : selectedBotz)
      {
        NbSMTPSettings smtpSettingsObj = _settingsMap.get(bot.getHost().getBotId());

        if (smtpSettingsObj != null)
        {
          // Only server slots 0 (primary) and 1 (backup) are copied, plus the from address. The
          // stored object is changed in place, so later getters return the written values.
          smtpSettingsObj.setFromAddress(writeSettings.getFromAddress());
          smtpSettingsObj.setHostName(PRIMARY_SERVER_NUM, writeSettings.getHostName(PRIMARY_SERVER_NUM));
          smtpSettingsObj.setPort(PRIMARY_SERVER_NUM, writeSettings.getPort(PRIMARY_SERVER_NUM));
          smtpSettingsObj.setUseSSL(PRIMARY_SERVER_NUM, writeSettings.getUseSSL(PRIMARY_SERVER_NUM));
          smtpSettingsObj.setUser(PRIMARY_SERVER_NUM, writeSettings.getUser(PRIMARY_SERVER_NUM));
          smtpSettingsObj.setPassword(PRIMARY_SERVER_NUM, writeSettings.getPassword(PRIMARY_SERVER_NUM));

          smtpSettingsObj.setHostName(BACKUP_SERVER_NUM, writeSettings.getHostName(BACKUP_SERVER_NUM));
          smtpSettingsObj.setPort(BACKUP_SERVER_NUM, writeSettings.getPort(BACKUP_SERVER_NUM));
          smtpSettingsObj.setUseSSL(BACKUP_SERVER_NUM, writeSettings.getUseSSL(BACKUP_SERVER_NUM));
          smtpSettingsObj.setUser(BACKUP_SERVER_NUM, writeSettings.getUser(BACKUP_SERVER_NUM));
          smtpSettingsObj.setPassword(BACKUP_SERVER_NUM, writeSettings.getPassword(BACKUP_SERVER_NUM));

          SMTPWriteRequester saveRequester = new SMTPWriteRequester(bot.getHost());
          saveRequester.setNbSMTPSettings(smtpSettingsObj);
          runRequester(bot, saveRequester);
        }
      }
    }
  }

  /**
   * Method that gets all the smtp email settings.
   */
  public void getSettings()
  {
    // Fresh map on every call, so results from earlier reads are discarded.
    _settingsMap = new HashMap<String, NbSMTPSettings>();

    if (selectedBotz != null)
    {
      for (Bot bot : selectedBotz)
      {
        if (bot != null)
        {
          SMTPRequester curSMTPRequester = new SMTPRequester(bot.getHost());
          curSMTPRequester.setRequestGroup(NBC_CONFIG_EMAIL);
          runRequester(bot, curSMTPRequester);

          int count = 0;
          // Waits at most one 1 s sleep per bot and is skipped when nothing is pending. A reply
          // may still arrive after the loop.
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
   * setter for SelectedBotz.
   *
   * @param botz Set of Bots to be configured
   */
  public void setSelectedBotz(Set<Bot> botz)
  {
    this.selectedBotz = botz;
  }

  /**
   * Method that populates initial smtp email settings.
   *
   * @return NbSMTPSettings for the first selected device
   */
  public NbSMTPSettings getInitialSettings()
  {

    NbSMTPSettings iSettingsObj = new NbSMTPSettings();

    // Only the primary slot gets port 25 by default. The backup port keeps whatever a new
    // NbSMTPSettings holds.
    iSettingsObj.setPort(PRIMARY_SERVER_NUM, DEFAULT_SMTP_PORT);

    // "First" follows the iteration order of selectedBotz. Returns null if that bot has no entry,
    // and the defaulted object if nothing was read.
    if ((_settingsMap != null) && (!_settingsMap.isEmpty()) && (!selectedBotz.isEmpty()))
    {
      Iterator<Bot> iterator = selectedBotz.iterator();
      if (iterator.hasNext())
      {
        Bot bot = iterator.next();
        return _settingsMap.get(bot.getHost().getBotId());
      }
    }

    return iSettingsObj;
  }

  /**
   * Returns the Primary server for a specific bot.
   *
   * @param pBot A Bot
   * @return A String of the primary server
   */
  public String getPrimaryServerForBot(final Bot pBot)
  {
    // Requires getSettings to have run, because _settingsMap is null before that. Unlike the DNS
    // model there is no status fallback.
    NbSMTPSettings settingsObj = _settingsMap.get(pBot.getHost().getBotId());
    if (settingsObj != null)
    {
      return settingsObj.getHostName(PRIMARY_SERVER_NUM);
    }
    return EMPTY_STRING;
  }

  /**
   * Returns the Backup server for a specific bot.
   *
   * @param pBot A Bot
   * @return A String of the backup server
   */
  public String getBackupServerForBot(final Bot pBot)
  {
    NbSMTPSettings settingsObj = _settingsMap.get(pBot.getHost().getBotId());
    if (settingsObj != null)
    {
      return settingsObj.getHostName(BACKUP_SERVER_NUM);
    }
    return EMPTY_STRING;
  }

  /**
   * Setter for WriteSettings.
   *
   * @param pSettings the new settings object
   */
  public void setWriteSettings(NbSMTPSettings pSettings)
  {
    writeSettings = pSettings;
  }

}
