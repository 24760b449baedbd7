// Stand-in for the report library's AbstractReportDeviceDataHelper: the display values of a device for lists and reports.
package com.netbotz.model.report.impl;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

/**
 * Reads the values from the device's label, type and string properties. Every getter answers ""
 * rather than null when the device (or the value) is missing. The string property keys are the
 * constants below.
 */
public abstract class AbstractReportDeviceDataHelper {

	private static final String HOSTNAME = "hostname";
	private static final String IP_ADDRESS = "ipAddress";
	private static final String MODEL_NAME = "modelName";
	private static final String MODEL_NUMBER = "modelNumber";
	private static final String SERIAL_NUMBER = "serialNumber";
	private static final String DESCRIPTION = "description";
	private static final String LOCATION = "location";
	private static final String APPLICATION_VERSION = "applicationVersion";
	private static final String AOS_VERSION = "aosVersion";
	private static final String OS_VERSION = "osVersion";

	/** Text shown in place of the address of a device that has none of its own. */
	public abstract String getNotAddressableString();

	/** Text that marks an appliance which only posts to the server. */
	public abstract String getPostOnlyBotString();

	/** Text shown for the server itself when it has no label. */
	public abstract String getServerMessageString();

	/** The appliance the device belongs to, or null. */
	public abstract Bot getParentBot(Device device);

	/** The device that stands for the server. */
	public abstract Device getServer();

	public String getType(Device device) {
		return device == null ? "" : text(device.getType());
	}

	public String getLabel(Device device) {
		if (device == null) {
			return "";
		}
		String label = text(device.getLabel());
		if (label.isEmpty() && isServer(device)) {
			label = text(getServerMessageString());
		}
		return label;
	}

	public String getHostname(Device device) {
		return property(device, HOSTNAME);
	}

	/** The device's address; a device without one that is attached to an appliance is not addressable. */
	public String getIpAddress(Device device) {
		String ip = property(device, IP_ADDRESS);
		if (ip.isEmpty() && device != null && !(device instanceof Bot) && getParentBot(device) != null) {
			ip = text(getNotAddressableString());
		}
		return ip;
	}

	public String getParentHostname(Device device) {
		return device == null ? "" : getHostname(getParentBot(device));
	}

	public String getParentLabel(Device device) {
		return device == null ? "" : getLabel(getParentBot(device));
	}

	public String getModelName(Device device) {
		return property(device, MODEL_NAME);
	}

	/** The model number, or 0 if unknown. */
	public int getModelNumber(Bot bot) {
		try {
			return Integer.parseInt(property(bot, MODEL_NUMBER).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getSerialNumber(Device device) {
		return property(device, SERIAL_NUMBER);
	}

	public String getDescription(Device device) {
		return property(device, DESCRIPTION);
	}

	public String getGenericLocation(Device device) {
		return property(device, LOCATION);
	}

	public String getApplicationVersion(Device device) {
		return property(device, APPLICATION_VERSION);
	}

	public String getAosVersion(Device device) {
		return property(device, AOS_VERSION);
	}

	public String getOsVersion(Device device) {
		return property(device, OS_VERSION);
	}

	private boolean isServer(Device device) {
		if (device instanceof Bot && ((Bot) device).isServer()) {
			return true;
		}
		Device server = getServer();
		return server != null && server.getId() != null && server.getId().equals(device.getId());
	}

	private static String property(Device device, String key) {
		return device == null ? "" : text(device.getString(key));
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
