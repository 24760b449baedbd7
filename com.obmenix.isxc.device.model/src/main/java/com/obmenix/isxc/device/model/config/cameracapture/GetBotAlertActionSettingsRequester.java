package com.obmenix.isxc.device.model.config.cameracapture;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.bwconfig.BotAlertActionSettings;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Represents a request to obtain Bot alert action settings.
 */
public final class GetBotAlertActionSettingsRequester extends AbstractXmlServerRequester
{
  /**
   * The relative request URL (rooted from server).
   */
  private static final String REQUEST_URL = "/nbc/compress/bot/getBotAlertActionSettings";

  /**
   * The Bot alert action settings.
   */
  private BotAlertActionSettings botAlertActionSettings;

  /**
   * Creates a new GetBotAlertActionSettingsRequester instance.
   * 
   * @param h the host.
   */
  public GetBotAlertActionSettingsRequester(Host h)
  {
    super(h, REQUEST_URL);
  }

  /**
   * Gets the Bot alert action settings read from the specified Host. Returns null if no Bot alert action settings
   * have been retrieved.
   * 
   * @return the Bot alert action settings or null.
   */
  public BotAlertActionSettings getBotAlertActionSettings()
  {
    return botAlertActionSettings;
  }

  /**
   * Parses the XML data obtained from the server's response to the request.
   * 
   * @param input the ObjectInputStream containing the server's response.
   * @throws ClassNotFoundException
   * @throws IOException
   */
  protected void handleXmlResult(final ObjectInputStream input) throws ClassNotFoundException, IOException
  {
    botAlertActionSettings = (BotAlertActionSettings)input.readObject();
  }

}
