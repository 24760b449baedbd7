package com.obmenix.isxc.device.model.device.camera;

import com.obmenix.varlib.model.devices.Device;

/**
 * Interface for getting and changing picture data
 */
public interface IPictureGetter {

	/**
	 * Start getting pictures
	 */
	public void start();

	/**
	 * Stop getting pictures
	 */
	public void stop();

	/**
	 * Indicates whether pictures are still being retrieved
	 * @return true if pictures are being retrieved
	 */
	public boolean isRunning();

	/**
	 * Set the display into which pictures will be placed
	 * @param display
	 */
	public void registerDisplay (IDisplayPictures display);


	/**
	 * Sets the camera devices to get picture for
	 * @param cameraPod
	 */
	public void registerDevices (Device cameraPod);

}
