package com.obmenix.isxc.device.model.modelupdate;

import com.obmenix.varlib.model.devices.Device;

import java.util.Map;
import java.util.Set;

/**
 * This class is the observer and is an object that determines if the model has
 * changed to for re-evaluation.
 */
public interface IDeviceModelChangeObserver {

	/**
	 * Checks the changed devices. If this method returns true, a re-evaluation
	 * of the observer will be requested.
	 * @param platforms
	 * @return boolean
	 */
    public boolean shouldForceEvaluation(Map<String, Device> platforms);

	/**
	 * This method is the id of the observer.
	 * @return String
	 */
    public String getId();

    public Set<ModelChangeType> getModelChangeTypes();

}
