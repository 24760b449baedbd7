// Stand-in for the transfer library's MassConfigDataContainer: one appliance's settings read or write, sent through the server.
package com.netbotz.xfer.settings;

import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.obmenix.isxc.util.Host;

import java.io.Serializable;

public class MassConfigDataContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	private Host host;
	private MassConfigSetRequester readRequester;
	private MassConfigWriteRequester writeRequester;
	private Object extra;
	private String profile;
	private short requestStatus;
	private String botId;
	private String podId;

	public MassConfigDataContainer() {
	}

	/** A read of the appliance's settings through {@code requester}, under the given profile. */
	public MassConfigDataContainer(Host host, MassConfigSetRequester requester, Object extra, String profile) {
		this(host, requester, null, extra, profile);
	}

	/** A write of the appliance's settings through {@code requester}, under the given profile. */
	public MassConfigDataContainer(Host host, MassConfigWriteRequester requester, Object extra, String profile) {
		this(host, null, requester, extra, profile);
	}

	private MassConfigDataContainer(Host host, MassConfigSetRequester read, MassConfigWriteRequester write,
			Object extra, String profile) {
		this.host = host;
		this.readRequester = read;
		this.writeRequester = write;
		this.extra = extra;
		this.profile = profile;
	}

	/** The read requester (null for a write); after the reply it holds the settings read. */
	public MassConfigSetRequester getReadRequester() {
		return readRequester;
	}

	public void setRequestStatus(short requestStatus) {
		this.requestStatus = requestStatus;
	}

	public void setBotId(String botId) {
		this.botId = botId;
	}

	public void setPodId(String podId) {
		this.podId = podId;
	}

	public void setReadRequester(MassConfigSetRequester readRequester) {
		this.readRequester = readRequester;
	}

	public MassConfigWriteRequester getWriteRequester() {
		return writeRequester;
	}

	public void setWriteRequester(MassConfigWriteRequester writeRequester) {
		this.writeRequester = writeRequester;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public short getRequestStatus() {
		return requestStatus;
	}

	public String getBotId() {
		return botId;
	}

	public String getPodId() {
		return podId;
	}
}
