package com.obmenix.isxc.device.model.device;

/**
 * Simple exception to be thrown when we are unable to create a BotAuthentication.
 * @see IBotAuthenticationService#createBotAuthentication(BotAuthentication)
 */
public class CreateBotAuthenticationException extends Exception
{
	/**
	 * Fixed value keeps the serialized form compatible when the class changes.
	 */
	private static final long serialVersionUID = -3628705116374356033L;

}
