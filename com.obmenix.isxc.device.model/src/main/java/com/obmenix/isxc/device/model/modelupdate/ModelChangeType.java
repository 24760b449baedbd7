package com.obmenix.isxc.device.model.modelupdate;

/**
 * This enum contains all the different types of model changes the ISX Central Device Model provides.
 */
public enum ModelChangeType {

	BOT_ADDED,
	BOT_REMOVED,
	DEVICE_ADDED, 
	DEVICE_REMOVED
}
