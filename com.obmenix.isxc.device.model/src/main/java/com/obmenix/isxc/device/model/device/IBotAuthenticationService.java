package com.obmenix.isxc.device.model.device;

import com.netbotz.model.devices.BotAuthentication;

import java.util.Collection;

/**
 * Interface for Bot authentication
 */
public interface IBotAuthenticationService
{
  /**
   * Returns the current authentication set
   * @return Authentication objects
   */
  public Collection<BotAuthentication> getBotAuthentications();

  /**
   * Creates or responds with the appropriately authenticated BotAuthentication
   * object that is associated with the specified one.
   * @param authentication The BotAuthentication used to find the bot with 
   * the key and certificates to use.
   * @return The updated authentication object.
   */
  public BotAuthentication createBotAuthentication( BotAuthentication authentication ) 
    throws CreateBotAuthenticationException;
  
  /**
   * Deletes the specified authentication.
   * @param authentication The BotAuthentication object to remove.
   * @return True for success, false otherwise.
   */
  public boolean deleteBotAuthentication( BotAuthentication authentication );
}
