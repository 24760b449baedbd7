package com.obmenix.isxc.device.model.device.camera;

import com.netbotz.parser.variable.NbCamera;

import org.eclipse.swt.graphics.ImageData;

/**
 * Receives decoded frames; FullSizePictureGetter calls it only on the SWT UI thread.
 */
public interface IDisplayPictures {

	/**
	 * Updates the images for the given id with the given image data
	 *
	 * @param id id of the enclosure containing the camera, or of the rest camera
	 * @param camera camera the image comes from, null for rest cameras
	 * @param imageData image data with which to update
	 */
	public void updateImageData (String id, NbCamera camera, ImageData imageData);

}
