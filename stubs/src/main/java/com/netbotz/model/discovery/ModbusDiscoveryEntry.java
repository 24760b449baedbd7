// Stand-in for the model library's ModbusDiscoveryEntry: a request to add Modbus devices, with the scan's result.
package com.netbotz.model.discovery;

import java.io.Serializable;

public class ModbusDiscoveryEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/** What the server's scan for the entry's devices came to. */
	public static class ModbusDeviceScanResult implements Serializable {

		private static final long serialVersionUID = 1L;

		public ModbusDeviceScanResult() {
		}
	}

	private ModbusDeviceScanResult result;

	public ModbusDiscoveryEntry() {
	}

	public ModbusDeviceScanResult getResult() {
		return result;
	}

	public void setResult(ModbusDeviceScanResult result) {
		this.result = result;
	}
}
