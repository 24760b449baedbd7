package com.obmenix.isxc.device.model.modelupdate;

public interface IDeviceModelUpdateService {

	/**
	 * This method is used to request the evaluation of the contributed IDeviceModelChangeObserver.
	 * 
	 * @param observer - the {@link IDeviceModelChangeObserver} that contains the id and is checked against.
	 */
	public void requestEvaluationOnModelChange(IDeviceModelChangeObserver observer);
}
