// Stand-in for the model library's DiscoveryEntry: a scheduled search of the network for devices of one type.
package com.netbotz.model.discovery;

import com.netbotz.model.common.SchedulerEntry;

public class DiscoveryEntry extends SchedulerEntry {

	private static final long serialVersionUID = 1L;

	private String type;
	private String[] requestFields = new String[0];
	private String startAddress;
	private String endAddress;
	private String httpPorts;
	private String httpsPorts;
	private int snmpPort;
	private String readCommunity;
	private String writeCommunity;
	private int retries;
	private int timeout;
	private boolean running;

	public DiscoveryEntry() {
	}

	/** The kind of discovery (sent as the discovery_type parameter). */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** Names of this entry's bean properties that are sent with a create request. */
	public String[] getRequestFields() {
		return requestFields.clone();
	}

	public void setRequestFields(String[] requestFields) {
		this.requestFields = requestFields == null ? new String[0] : requestFields.clone();
	}

	/** First IPv4 address of the range searched. */
	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	/** Last IPv4 address of the range searched. */
	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	/** HTTP port or port range (as "80" or "8080-8090"). */
	public String getHttpPorts() {
		return httpPorts;
	}

	public void setHttpPorts(String httpPorts) {
		this.httpPorts = httpPorts;
	}

	/** HTTPS port or port range. */
	public String getHttpsPorts() {
		return httpsPorts;
	}

	public void setHttpsPorts(String httpsPorts) {
		this.httpsPorts = httpsPorts;
	}

	public int getSnmpPort() {
		return snmpPort;
	}

	public void setSnmpPort(int snmpPort) {
		this.snmpPort = snmpPort;
	}

	/** SNMP read community. */
	public String getReadCommunity() {
		return readCommunity;
	}

	public void setReadCommunity(String readCommunity) {
		this.readCommunity = readCommunity;
	}

	/** SNMP write community. */
	public String getWriteCommunity() {
		return writeCommunity;
	}

	public void setWriteCommunity(String writeCommunity) {
		this.writeCommunity = writeCommunity;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	/** Seconds to wait for an answer. */
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** True while the server's scheduler runs this entry. */
	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
