/*
 * Drives server-side device discovery: creating, listing and deleting discovery entries, starting
 * and stopping their scheduled runs, and reading DHCP discovery settings. Each method builds a
 * requester for the host in ServerConnectionData, runs it and, where there is a result, reads it
 * back from the requester; no method here checks for success.
 */
package com.obmenix.isxc.device.model.internal.device;

import com.obmenix.isxc.device.model.device.IDeviceDiscoveryService;
import com.obmenix.isxc.device.model.internal.device.requesters.discovery.CreateDiscoveryRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.discovery.DeleteDiscoveryRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.discovery.GetDiscoveryRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.discovery.StartSchedulerEntryRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.discovery.StopSchedulerEntryRequester;
import com.obmenix.isxc.login.ServerConnectionData;
import com.netbotz.model.common.SchedulerEntry;
import com.netbotz.model.discovery.DhcpDiscoverySettings;
import com.netbotz.model.discovery.DiscoveryEntry;

import java.util.Collection;

public class DeviceDiscoveryService implements IDeviceDiscoveryService
{

	@Override
	public DiscoveryEntry
			createDeviceDiscovery(final DiscoveryEntry entry)
	{
		CreateDiscoveryRequester req = new CreateDiscoveryRequester(
				ServerConnectionData.getInstance().getHost(), entry);

		req.run();

		// The returned entry is the one the requester holds after run, not the argument.
		return req.getDiscoveryEntry();
	}

	@Override
	public void deleteDiscoveryEntries(
			final Collection<DiscoveryEntry> entryList)
	{
		DeleteDiscoveryRequester deleteReq = new DeleteDiscoveryRequester(
				ServerConnectionData.getInstance().getHost());

		// All entries go into one requester and are sent in a single run; an empty collection
		// still triggers that run.
		for (DiscoveryEntry obj : entryList)
		{
			deleteReq.add(obj);
		}

		deleteReq.run();
	}

	@Override
	public void startDeviceDiscovery(final SchedulerEntry entry)
	{
		// Start and stop act on a scheduler entry rather than a discovery entry.
		StartSchedulerEntryRequester startReq = new StartSchedulerEntryRequester(
				ServerConnectionData.getInstance().getHost(), entry);
		startReq.run();
	}

	@Override
	public void stopDeviceDiscovery(final SchedulerEntry entry)
	{
		StopSchedulerEntryRequester stopReq = new StopSchedulerEntryRequester(
				ServerConnectionData.getInstance().getHost(), entry);
		stopReq.run();
	}

	@Override
	public Collection<DiscoveryEntry> getDiscoveryEntries()
	{
		GetDiscoveryRequester discoveryReq = new GetDiscoveryRequester(
				ServerConnectionData.getInstance().getHost());
		discoveryReq.run();
		return discoveryReq.getEntries();
	}

	@Override
	public DhcpDiscoverySettings getDhcpDiscoverySettings()
	{
		// Uses the same requester type as getDiscoveryEntries, so reading both the entries and the
		// DHCP settings costs two separate server round trips.
		GetDiscoveryRequester req = new GetDiscoveryRequester(
				ServerConnectionData.getInstance().getHost());
		req.run();
		return req.getDhcpDiscoverySettings();
	}

}
