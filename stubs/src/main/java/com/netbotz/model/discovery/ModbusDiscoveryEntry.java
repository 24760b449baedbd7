// Stand-in for the model library's ModbusDiscoveryEntry: a request to add Modbus devices, with the scan's result.
package com.netbotz.model.discovery;

import java.io.Serializable;

public class ModbusDiscoveryEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/** What the server's scan for the entry's devices came to. */
	public static class ModbusDeviceScanResult implements Serializable {

		private static final long serialVersionUID = 1L;

		private String deviceId;
		private boolean added;

		public ModbusDeviceScanResult() {
		}

		/** The id of the device the entry names in the server's inventory. */
		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		/** False when the inventory held the device already. */
		public boolean isAdded() {
			return added;
		}

		public void setAdded(boolean added) {
			this.added = added;
		}
	}

	private ModbusDeviceScanResult result;
	private String address;
	private int port;
	private int unitId;
	private String label;

	public ModbusDiscoveryEntry() {
	}

	public ModbusDeviceScanResult getResult() {
		return result;
	}

	public void setResult(ModbusDeviceScanResult result) {
		this.result = result;
	}

	/** IPv4 address of the Modbus TCP device or gateway. */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** Modbus unit identifier behind that address (1 to 247). */
	public int getUnitId() {
		return unitId;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
