package com.obmenix.isxc.device.model.device.camera;

import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.varlib.model.devices.Bot;
import com.netbotz.parser.VariableSet;
import com.netbotz.parser.variable.NbAudioIn;
import com.netbotz.parser.variable.NbCamera;
import com.netbotz.parser.variable.NbCaptureLimit;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.CameraRequester;
import com.netbotz.request.CameraWriteRequester;
import com.netbotz.request.IFeedbackListener;
import com.netbotz.request.MassConfigCameraMotionRequester;
import com.netbotz.request.MassConfigRequester;
import com.netbotz.request.MassConfigSetRequester;
import com.netbotz.request.MassConfigWriteRequester;
import com.netbotz.request.NBCRequester;
import com.netbotz.request.Requester;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.HashMap;
import java.util.Map;

/**
 * A helper class for getting and saving certain settings of devices to/
 * from netbotz servers
 * @Singleton
 */
public final class CameraSettingsUtil implements IFeedbackListener {

	/**
	 * Created on first getInstance call; every caller shares this one instance, its counter and
	 * its cameraSettings map.
	 */
	private static CameraSettingsUtil cameraSettingsUtil;

	public enum CameraSettingsType { CAPTURE, IMAGE_SETTINGS, MASKING };

	/**
	 * profile name for mass config requesters
	 */
	public static final String NBC_CONFIG_PROFILE = "nbc.config.profile";

	/** Counter for loading data from model asynchronously */
	private int loadingModelData = 0;

	/** The request whose feedback is awaited; feedback of an earlier one that timed out is ignored. */
	private NBCRequester pendingRequester;

	/** Cameras settings */
	private Map <Class, Object> cameraSettings;

	/**
	 * Slot names written for each settings type; saveCameraSettings matches some names literally
	 * to apply a support check, so renaming one here drops that check.
	 */
	private static final String[] CAPTURE_SETTINGS_PICTURE_SLOTS =
        { "nbCameraCaptureDef",
	      "nbCameraContrast",
	      "nbCameraQuality"
	} ;

    private static final String[] IMAGE_SETTINGS_PIC_SLOTS =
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

	private static final String[] MASKING_PIC_SLOTS =
	    { "nbCameraMotionCfg",
	      "nbCameraBlockOutCfg"
	} ;


	private CameraSettingsUtil() {
	}


	public static CameraSettingsUtil getInstance() {
		if (cameraSettingsUtil == null) {
			cameraSettingsUtil = new CameraSettingsUtil();
		}

		return cameraSettingsUtil;
	}

	/**
	 * Gets the camera settings from data model of the given enclosure of the given bot.
	 *
	 * @param bot camera unit
	 * @param enclosureId Id of enclosure containing the camera
	 *
	 * @return map of camera settings from the profile
	 */
	public Map<Class, Object> getCameraSettings(final Bot bot, final String enclosureId) {
		// feedbackReceived fills whatever map this field holds, so it is replaced before the
		// request runs.
		cameraSettings = new HashMap<Class, Object>();

		CameraRequester req = new CameraRequester (bot.getHost(), enclosureId);
		// runRequester sets loadingModelData and the request's feedback lowers it; the wait below
		// ends when it is back at zero.
		runRequester(bot, req);

		// Wait for data, at most 20 times 500 ms
		int count = 0;
		// Waits at most 20 x 500 ms = 10 s, then returns the map as it stands, which may be empty.
		// Interrupts are swallowed and still count toward the 20.
		while ((loadingModelData != 0) && (count < 20) ) {
	        try {
				count++;
	        	Thread.sleep(500);
	        }
	        catch (InterruptedException e) {
	        }
		}

		return cameraSettings;
	}

	/**
	 * Gets the camera motion settings from data model of the given enclosure of the given bot.
	 *
	 * @param bot camera unit
	 * @param enclosureId Id of enclosure containing the camera
	 *
	 * @return map of camera settings from the profile
	 */
	public Map<Class, Object> getCameraMotionSettings(final Bot bot, final String enclosureId) {
		cameraSettings = new HashMap<Class, Object>();

		// Same counting and waiting as getCameraSettings, into a fresh map.
		runRequester(bot, new MassConfigCameraMotionRequester(bot.getHost(), enclosureId));

		// Wait for data, at most 20 times 500 ms
		int count = 0;
		while ((loadingModelData != 0) && (count < 20) ) {
	        try {
	        	count++;
	        	Thread.sleep (500);
	        }
	        catch(InterruptedException e) {
	        }
		}
		return cameraSettings;
	}

	/**
	 * Saves the given camera settings to the given enclosure of the given bot.
	 *
	 * @param bot camera unit
	 * @param enclosureId Id of enclosure containing the camera
	 * @param settingsMap camera settings to save
	 * @param settingsType kind of settings, selects the slots written
	 */
	public void saveCameraSettings(final Bot bot, final String enclosureId, Map<Class, Object> settingsMap, CameraSettingsType settingsType) {

		CameraWriteRequester req = new CameraWriteRequester (bot.getHost());

		req.setRequestKey(enclosureId);

		// Audio settings are written only when the map holds them.
		if (settingsMap.get(NbAudioIn.class) != null) {
			req.add((NbAudioIn)settingsMap.get(NbAudioIn.class),
					"nbAudioCaptureDef");
		}

		// Must be present: every camera slot below is read from it.
		NbCamera camera = (NbCamera)settingsMap.get(NbCamera.class);

		int cnt, length;
		String[] currentPicSlots = null;

		// All three types are covered; a null settingsType fails on this equals call.
		if (settingsType.equals(CameraSettingsType.CAPTURE)) {
			currentPicSlots = CAPTURE_SETTINGS_PICTURE_SLOTS;
		} else if (settingsType.equals(CameraSettingsType.IMAGE_SETTINGS)) {
			currentPicSlots = IMAGE_SETTINGS_PIC_SLOTS;
		} else if (settingsType.equals(CameraSettingsType.MASKING)) {
			currentPicSlots = MASKING_PIC_SLOTS;
		}
		for (cnt = 0, length = currentPicSlots.length; cnt < length; cnt++) {
			// Slots the camera reports as unsupported are left out of the write; nbCameraContrast
			// is checked for both CAPTURE and IMAGE_SETTINGS.
			if (currentPicSlots[cnt].equals("nbGammaCorrection")) {
				if (camera.isGammaSupported()) {
	                req.add(camera, currentPicSlots[cnt]);
				}
			} else if (currentPicSlots[cnt].equals("nbCameraFlip")) {
				if (camera.isFlipSupported()) {
	                req.add(camera, currentPicSlots[cnt]);
				}
			} else if (currentPicSlots[cnt].equals("nbCameraContrast")) {
				if (camera.isContrastSupported()) {
				    req.add(camera, currentPicSlots[cnt]);
				}
			} else if ((currentPicSlots[cnt].equals("nbTVFormatMode")) ||
					(currentPicSlots[cnt].equals("nbTVSourceMode"))) {
				if (camera.isTVInputSupported()) {
				    req.add(camera, currentPicSlots[cnt]);
				}
		    } else {
		    	req.add(camera, currentPicSlots[cnt]);
		    }
		}

		// Waits for the write feedback the same way; no result is returned.
		runRequester(bot, req);
		// Wait for data, at most 20 times 500 ms
		int count = 0;
		while ((loadingModelData != 0) && (count < 20) ) {
	        try {
				count++;
	        	Thread.sleep(500);
	        }
	        catch (InterruptedException e) {
	        }
		}
	}

	/**
	 * Run the given requester
	 *
	 * @param bot bot the requester is sent to
	 * @param requester Requester instance to run
	 */
	private void runRequester(final Bot bot, final Requester requester) {
		// Create mass config data container and set necessary values
		MassConfigDataContainer dataContainer = null;
		// Only mass config set and write requesters are sent; any other requester is not run and
		// the counter is left unchanged.
		String massConfigString = "";
		if (requester instanceof MassConfigSetRequester) {
			dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigSetRequester) requester, null, NBC_CONFIG_PROFILE);
			// Reads use getMassConfigSettings, writes use doMassConfig.
			massConfigString = "getMassConfigSettings";
		} else if (requester instanceof MassConfigWriteRequester) {
			dataContainer = new MassConfigDataContainer(bot.getHost(), (MassConfigWriteRequester) requester, null, NBC_CONFIG_PROFILE);
			massConfigString = "doMassConfig";
		}

		if (dataContainer != null) {
			dataContainer.setRequestStatus((short) 1);
			dataContainer.setBotId(bot.getId());
			// The bot id is used as both bot and pod id.
			dataContainer.setPodId(bot.getId());

			// Create mass config payload to include the created container
			MassConfigPayload configPayload = new MassConfigPayload(dataContainer);

			// Send the payload to retrieve data from device
			MassConfigRequester mcr = new MassConfigRequester (
					ServerConnectionData.getInstance().getHost(),
					configPayload, massConfigString, this);
			// Set before run so feedback delivered during run still brings the counter back to
			// zero. Only this request is awaited, so a count left by one that timed out is dropped.
			pendingRequester = mcr;
			loadingModelData = 1;
			mcr.run();
		}

	}

	/* (non-Javadoc)
	 * @see com.netbotz.request.IFeedbackListener#feedbackReceived(com.netbotz.request.NBCRequester, java.lang.Object)
	 */
	@Override
	public void feedbackReceived(final NBCRequester source, final Object event) {
		// Late feedback of a request that timed out would fill the next call's map.
		if (source != pendingRequester) {
			return;
		}
		// Only containers whose read requester is a CameraRequester fill the map; every other
		// event still lowers the counter.
		if (event instanceof MassConfigDataContainer) {
			// Get the data read from device
			MassConfigSetRequester setRequester = ((MassConfigDataContainer)event).getReadRequester();

			if (setRequester instanceof CameraRequester) {
				VariableSet vars = setRequester.getVariableSet();
				// Loop through the variables and add it to its data model
				for (int i = 0; i < vars.getVariableSize(); i++) {
					Variable variable = vars.getVariable(i);
					// One entry per variable class; a later variable of the same class replaces an
					// earlier one.
					if (variable instanceof NbCamera) {
						cameraSettings.put(NbCamera.class, variable);
					} else if (variable instanceof NbAudioIn) {
						cameraSettings.put(NbAudioIn.class, variable);
					} else if (variable instanceof NbCaptureLimit) {
						cameraSettings.put(NbCaptureLimit.class, variable);
					}
				}
			}
		}
		// Lowered for the awaited request's feedback, whatever its type.
		loadingModelData--;
	}

}
