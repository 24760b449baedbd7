package com.obmenix.isxc.device.model.config.backup_restore;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.request.BotzBackupRequester;
import com.netbotz.request.BotzBackupWriteRequester;
import com.netbotz.request.BotzRestoreWriteRequester;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.Collection;
import java.util.Iterator;

/**
 * Backup_Restore Model class used to associate a data model to the input page
 */
public class BackupRestoreModel implements IFeedbackListener
{
  /*
   * Group id for mass configuration
   */
  public static final String NBC_CONFIG_BCK_RST = "nbc.config.backup.restore";

  private int loadingModelData = 0;

  /*
   * Timestamp of last backup on server
   */
  private long lastBackupTime = 0;

  /**
   * Helper initializes grouping information and executes MassConfigRequester
   *
   * @param bot
   *          - a bot for which mass configuration want to be executed
   * @param requester
   *          - MassConfigSetRequester or MassConfigWriteRequester usually
   */
  private void runRequester(Bot bot, Requester requester)
  {

    MassConfigDataContainer dataContainer = null;
    MassConfigPayload configPayload = null;
    MassConfigRequester mcr = null;
    String massConfigString = "";

    if (requester instanceof MassConfigSetRequester)
    {

      dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigSetRequester) requester, null,
          NBC_CONFIG_BCK_RST);

      massConfigString = "getMassConfigSettings";

    }
    else if (requester instanceof MassConfigWriteRequester)
    {

      dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigWriteRequester) requester, null,
          NBC_CONFIG_BCK_RST);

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
   * Response handler implementation of the class
   */
  @Override
  public void feedbackReceived(NBCRequester source, Object event)
  {

    if (event instanceof MassConfigDataContainer)
    {

      if (((MassConfigDataContainer) event).getReadRequester() instanceof BotzBackupRequester)
      {
        BotzBackupRequester backupReq = (BotzBackupRequester) ((MassConfigDataContainer) event).getReadRequester();

        if (backupReq.isSuccess())
        {
          lastBackupTime = backupReq.getTimeLastBackup();
        }
        else
        {
          lastBackupTime = -1;
        }
      }

    }

    // subtract count when we're done.
    loadingModelData--;
  }

  /**
   * Check when last backup was done for the Bot
   *
   * @param bot
   *          - bot, for which wants to be checked date of last backup
   */
  public long getLastBackup(Bot bot)
  {
    /*
     * Reset last backup time before new request
     */
    lastBackupTime = 0;

    /*
     * Get last backup time for bot
     */
    BotzBackupRequester backupReq = new BotzBackupRequester(bot.getHost());
    runRequester(bot, backupReq);

    int count = 0;
    while (loadingModelData != 0 && count < 5)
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
    return this.lastBackupTime;
  }

  /**
   * Initializes and executes BotzBackupWriteRequester for the list of bots
   *
   * @param botList
   *          - a list of Bots which want to be saved
   * @param password
   *          - the protection password for this backup
   */
  public void backupBots(Collection<Bot> botList, String password)
  {

    Iterator<Bot> botListIter = botList.iterator();

    BotzBackupWriteRequester backupWriteReq = null;

    while (botListIter.hasNext())
    {
      Bot bot = botListIter.next();
      backupWriteReq = new BotzBackupWriteRequester(bot.getHost());
      backupWriteReq.setPassword(password);
      runRequester(bot, backupWriteReq);
    }

    int count = 0;
    while (loadingModelData != 0 && count < botList.size())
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

  /**
   * Initializes and executes BotzRestoreWriteRequester for the list of bots
   *
   * @param botList
   *          - a list of Bots which want to be restored
   * @param password
   *          - the protection password for restoring the backups of the bots
   */
  public void restoreBots(Collection<Bot> botList, String password)
  {
    Iterator<Bot> botListIter = botList.iterator();
    BotzRestoreWriteRequester restoreWriteReq = null;

    while (botListIter.hasNext())
    {
      Bot bot = botListIter.next();

      restoreWriteReq = new BotzRestoreWriteRequester(bot.getHost());

      restoreWriteReq.setPassword(password);
      runRequester(bot, restoreWriteReq);
    }

    int count = 0;
    while (loadingModelData != 0 && count < botList.size())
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
