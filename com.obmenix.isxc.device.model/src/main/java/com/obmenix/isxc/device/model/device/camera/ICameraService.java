package com.obmenix.isxc.device.model.device.camera;

import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.devices.RestCamera;
import com.netbotz.camera.CameraMode;
import com.netbotz.surveillance.model.SurveillanceCamera;
import com.netbotz.surveillance.model.SurveillanceDevice;
import com.netbotz.surveillance.model.SurveillanceRestCamera;

import java.util.Collection;
import java.util.Map;

/**
 * Interface for camera service
 */
public interface ICameraService {

	/**
	 * A different type from CameraSettingsUtil.CameraSettingsType; the two are not
	 * interchangeable.
	 */
	public enum CameraSettingsType { CAPTURE, IMAGE_SETTINGS, MASKING };

	// XVGA 'eXtended Video Graphics Array' 1280 x 1024 pixels
	public static final CameraMode MODE_XVGA  = new CameraMode("XVGA" ,"1280x1024", 1280,1024);
	// EVGA 'Enhanced Video Graphics Array' 1024 x 768 pixels
	public static final CameraMode MODE_EVGA  = new CameraMode("EVGA" ,"1024x768" , 1024, 768);
	// SVGA 'Super Video Graphics Array' 800 x 600 pixels
	public static final CameraMode MODE_SVGA  = new CameraMode("SVGA" ,"800x600",   800, 600);
	// VGA 'Video Graphics Array' 640 x 480 pixels
	public static final CameraMode MODE_VGA   = new CameraMode("VGA"  ,"640x480",   640, 480);
	// QVGA 'Quarter Video Graphics Array' 320 x 240 pixels
	public static final CameraMode MODE_QVGA  = new CameraMode("QVGA" ,"320x240",   320, 240);
	// QQVGA 'Quarter Quarter Video Graphics Array' 160 x 120 pixels
	public static final CameraMode MODE_QQVGA = new CameraMode("QQVGA","160x120",   160, 120);

    /**
     * Ordered from smallest to largest resolution.
     */
    public static final CameraMode[] CAMERA_MODES = {
        MODE_QQVGA,
        MODE_QVGA,
        MODE_VGA,
        MODE_SVGA,
        MODE_EVGA,
        MODE_XVGA };

    /**
     * The same names as the lists in CameraSettingsUtil, which reads its own copies; changing
     * these does not change what it writes.
     */
    static final String[] CAPTURE_SETTINGS_PICTURE_SLOTS =
        { "nbCameraCaptureDef",
	      "nbCameraContrast",
	      "nbCameraQuality"
	} ;

    static final String[] IMAGE_SETTINGS_PIC_SLOTS =
	    { "nbCameraBrightness",
	      "nbCameraContrast",
	      "nbCameraBlueBalance",
	      "nbCameraRedBalance",
	      "nbCameraBalancePresetIndex",
	      "nbCameraFlip",
	      "nbCameraModeSwitchFlicker",
	      "nbGammaCorrection",
	      "nbCameraTimePlacement",
	      "nbCameraLabelPlacement",
	      "nbTVFormats",
	      "nbTVFormatMode",
	      "nbTVSources",
	      "nbTVSourceMode"
	} ;

	static final String[] MASKING_PIC_SLOTS =
	    { "nbCameraMotionCfg",
	      "nbCameraBlockOutCfg"
	} ;

	/**
	 * Gets the collection of cameras from data model
	 *
	 * @return returns the collection of cameras
	 */
	Collection<SurveillanceCamera> getCameras();

	/**
	 * Gets the collection of cameras from data model present in parent camera unit
	 *
	 * @return returns the collection of cameras
	 */
	Collection<SurveillanceCamera> getCameras(Collection<SurveillanceDevice> cameraDevs);

	/**
	 * Returns the collection of rest cameras for given pod
	 * @param pod
	 * @return collection of rest camera for given pod
	 */
	Collection<SurveillanceRestCamera> getRestCamerasForPod(Pod pod);

	/**
	 * Gets the collection of rest cameras from data model
	 *
	 * @return returns the collection of rest cameras
	 */
	Collection<RestCamera> getRestCameras();

	/**
	 * Gets the collection of rest cameras from cache
	 * @return the collection of cached rest cameras
	 */
	Collection<RestCamera> getRestCamerasCached();

	/**
	 * returns the restCamera with given uid
	 * @param uid unique id of rest camera
	 * @return rest camera instance
	 */
	RestCamera getRestCamera(String uid);

	/**
	 * Set the given rest camera
	 * @param restCamera
	 */
	void setRestCamera(RestCamera restCamera);

	/**
	 * Deletes the rest camera associated with the given uid
	 * @param uid
	 */
	void deleteRestCamera(String uid);

	/**
	 * Gets the camera settings from data model of the given enclosure of the given bot.
	 *
	 * @param bot camera unit
	 * @param enclosureId Id of enclosure containing the camera
	 *
	 * @return map of camera settings from the profile
	 */
	Map<Class, Object> getCameraSettings(final Bot bot, final String enclosureId);

	/**
	 * Gets the camera motion settings from data model
	 * for the given enclosure of the given bot.
	 *
	 * @param bot camera unit
	 * @param enclosureId Id of enclosure containing the camera
	 *
	 * @return map of camera settings from the profile
	 */
	Map<Class, Object> getCameraMotionSettings(final Bot bot, final String enclosureId);

	/**
	 * Saves the given camera settings to the given enclosure of the given bot.
	 *
	 * @param bot camera unit
	 * @param enclosureId Id of enclosure containing the camera
	 * @param settingsMap camera settings to save
	 * @param settingsType kind of settings to save
	 */
	void saveCameraSettings(final Bot bot, final String enclosureId, Map<Class, Object> settingsMap, CameraSettingsType settingsType);

}
