package com.obmenix.isxc.device.model.tests;

import com.obmenix.isxc.device.model.modelupdate.IDeviceModelChangeObserver;
import com.obmenix.isxc.device.model.modelupdate.ModelChangeType;
import com.obmenix.varlib.model.devices.Device;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The observer this fragment contributes to the deviceModelChange extension point (fragment.xml). It notes the ids
 * it is asked about, and forces its evaluation only for devices whose id starts with "forcing".
 */
public class ContributedObserver implements IDeviceModelChangeObserver {

	public static final String ID = "com.obmenix.isxc.device.model.tests.contributedObserver";

	/** Every device id an instance was asked about. */
	public static final Set<String> ASKED = new CopyOnWriteArraySet<String>();

	public boolean shouldForceEvaluation(Map<String, Device> devices) {
		ASKED.addAll(devices.keySet());
		return devices.keySet().stream().anyMatch(id -> id.startsWith("forcing"));
	}

	public String getId() {
		return ID;
	}

	public Set<ModelChangeType> getModelChangeTypes() {
		return EnumSet.of(ModelChangeType.BOT_ADDED, ModelChangeType.BOT_REMOVED);
	}
}
