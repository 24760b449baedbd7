package com.obmenix.isxc.device.model.device.camera;

/**
 * Interface for processing the camera image data returned by server.
 * Currently implemented for full size picture view.
 *
 */
public interface IProcessCameraImage {
	/**
	 * bytes hold an encoded image readable by SWT ImageData.
	 */
	public void processCameraImage (final long time, final byte[] bytes);
}
