/*
 * Manages bot authentication entries on the server: delete, list and create each build a one-shot
 * requester aimed at the host held in ServerConnectionData, run it, then read its outcome. Results
 * are read straight after run, so each method relies on run having finished the exchange before it
 * returns.
 */
package com.obmenix.isxc.device.model.internal.device;

import com.obmenix.isxc.device.model.device.CreateBotAuthenticationException;
import com.obmenix.isxc.device.model.device.IBotAuthenticationService;
import com.obmenix.isxc.device.model.internal.device.requesters.discovery.authentication.CreateAuthenticationRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.discovery.authentication.DeleteAuthenticationRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.discovery.authentication.GetAuthenticationRequester;
import com.obmenix.isxc.login.ServerConnectionData;
import com.netbotz.model.devices.BotAuthentication;

import java.util.Collection;

public class BotAuthenticationService implements IBotAuthenticationService
{

	@Override
	public boolean deleteBotAuthentication(
			final BotAuthentication authentication)
	{
		DeleteAuthenticationRequester req = new DeleteAuthenticationRequester(
				ServerConnectionData.getInstance().getHost());

		// Only the one given entry is queued, so each delete is a single-item request.
		req.add(authentication);

		req.run();

		return req.isSuccess();
	}

	@Override
	public Collection<BotAuthentication>
			getBotAuthentications()
	{
		GetAuthenticationRequester authReq = new GetAuthenticationRequester(
				ServerConnectionData.getInstance().getHost());
		authReq.run();
		// No success check is made here; callers receive whatever collection the requester holds
		// after run.
		return authReq.getAuthentications();
	}

	@Override
	public BotAuthentication createBotAuthentication(
			final BotAuthentication authentication) throws CreateBotAuthenticationException
	{
		CreateAuthenticationRequester req = new CreateAuthenticationRequester(
				ServerConnectionData.getInstance().getHost(), authentication);
		req.run();
		// Any failed request throws, with or without an HTTP error.
		if (!req.isSuccess())
			throw new CreateBotAuthenticationException();
		// Returns the entry the requester holds after a successful run, not the argument that was
		// passed in.
		return req.getAuthentication();
	}

}
