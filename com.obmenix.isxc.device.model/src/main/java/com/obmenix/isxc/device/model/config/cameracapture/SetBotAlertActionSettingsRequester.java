package com.obmenix.isxc.device.model.config.cameracapture;

import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.bwconfig.BotAlertActionSettings;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.net.url.HttpHints;
import com.netbotz.request.AbstractXmlServerRequester;

import java.io.IOException;

/**
 * Represents a request to apply alert action settings to a Bot.
 */
public final class SetBotAlertActionSettingsRequester extends AbstractXmlServerRequester
{
  /**
   * Names the settings mode.
   */
  public static enum Mode
  {
    GLOBAL, NEXT_DISCOVERY, PER_BOT
  }

  /**
   * The name of the parameter indicating the alert action settings encoded as XML.
   */
  private static final String SETTINGS_PARAMETER = "settings";

  /**
   * The name of the parameter indicating the settings mode is global.
   */
  private static final String GLOBAL_PARAMETER = "global";

  /**
   * The name of the parameter indicating the settings mode is next discovery.
   */
  private static final String NEXT_DISCOVERY_PARAMETER = "nextDiscovery";

  /**
   * The name of the parameter indicating the settings mode is per bot.
   */
  private static final String PER_BOT_PARAMETER = "perBot";

  /**
   * The name of the parameter carrying the Bots to which the alert action settings are applied when the mode is per bot.
   */
  private static final String BOTS_PARAMETER = "bots";

  /**
   * The action settings mode.
   */
  private final Mode mode;

  /**
   * The relative request URL (rooted from server).
   */
  private static final String REQUEST_URL = "/nbc/compress/bot/setBotAlertActionSettings";

  /**
   * The alert action settings.
   */
  private final BotAlertActionSettings settings;

  /**
   * The Bots to which the alert action settings should be applied. Required when the mode is
   * Mode#PER_BOT.
   */
  private Bot[] bots;

  /**
   * Creates a new SetBotAlertActionSettingsRequester instance. The bots parameter is required when the mode parameter is
   * equal to Mode#PER_BOT.
   * 
   * @param h the host.
   * @param m the alert action settings mode.
   * @param settings the alert action settings.
   * @param bots the Bots to which to apply the alert action seetings.
   */
  public SetBotAlertActionSettingsRequester(Host h, Mode m, BotAlertActionSettings settings, Bot... bots)
  {
    super(h, REQUEST_URL);

    if (m == null || settings == null)
    {
      throw new IllegalArgumentException("mode and settings are required");
    }

    mode = m;
    this.settings = settings;

    if (mode == Mode.PER_BOT)
    {
      if (bots == null)
      {
        throw new IllegalArgumentException("bots are required");
      }

      this.bots = bots;
    }
  }

  /**
   * Decorates the HTTP request with parameters and HTTP method.
   * 
   * @param hints the HttpHints instance to decorate.
   * @return the decorated hints.
   */
  @Override
  protected HttpHints decorateHttpHints(final HttpHints hints) throws IOException
  {
    HttpHints httpHints = super.decorateHttpHints(hints);
    hints.addParameter(SETTINGS_PARAMETER, objectToXml(settings));

    switch (mode)
    {
      case GLOBAL:
        hints.addParameter(GLOBAL_PARAMETER, objectToXml(Boolean.TRUE));
        break;
      case NEXT_DISCOVERY:
        hints.addParameter(NEXT_DISCOVERY_PARAMETER, objectToXml(Boolean.TRUE));
        break;
      case PER_BOT:
        hints.addParameter(PER_BOT_PARAMETER, objectToXml(Boolean.TRUE));
        hints.addParameter(BOTS_PARAMETER, objectToXml(bots));
        break;
      default:
        throw new UnsupportedOperationException("unhandled case: " + mode);
    }

    return httpHints;
  }

}
