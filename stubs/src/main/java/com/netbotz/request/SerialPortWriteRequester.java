// Stand-in for the appliance library's SerialPortWriteRequester: collects serial port edits (labels, handlers added or deleted) for an appliance.
package com.netbotz.request;

import com.netbotz.parser.variable.NbSerialPort;
import com.netbotz.parser.variable.Variable;
import com.obmenix.isxc.util.Host;

import java.util.LinkedHashMap;
import java.util.Map;

public class SerialPortWriteRequester extends MassConfigWriteRequester {

	private static final long serialVersionUID = 1L;

	private Map<String, String> portLabels = new LinkedHashMap<String, String>();

	public SerialPortWriteRequester() {
	}

	public SerialPortWriteRequester(Host host) {
		super(host);
	}

	/** Queues a variable (a new port handler) to be created. */
	public void add(Variable var) {
		queue(var);
	}

	/** Queues a variable (a port or a handler) to be deleted. */
	public void delete(Variable var) {
		queueDelete(var);
	}

	/** Queues a new label for a port; a later label for the same port replaces it. */
	public void setSerialPortLabel(NbSerialPort port, String label) {
		portLabels.put(port.getId(), label);
	}

	/** The queued labels, by port id. */
	public Map<String, String> getPortLabels() {
		return portLabels;
	}

	public void setPortLabels(Map<String, String> portLabels) {
		this.portLabels = portLabels == null ? new LinkedHashMap<String, String>() : portLabels;
	}
}
