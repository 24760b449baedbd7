// Stand-in for the model library's DeviceUtils: tests on devices.
package com.netbotz.model.devices;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;

public final class DeviceUtils {

	private DeviceUtils() {
	}

	/** The virtual bot is the bot that stands for the server itself. */
	public static boolean isVirtualBot(Device device) {
		return device instanceof Bot && ((Bot) device).isServer();
	}

	/**
	 * True for the virtual bot. Enclosures of their own are not told apart by the device model
	 * here, so only the virtual bot counts.
	 */
	public static boolean isVirtualBotOrEnclosure(Device device) {
		return isVirtualBot(device);
	}
}
