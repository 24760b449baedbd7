package com.obmenix.isxc.device.model.device.camera;

import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.internal.device.requesters.camera.GetCameraImageRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.camera.GetRestCameraImageRequester;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.netbotz.camera.CameraMode;
import com.netbotz.parser.variable.NbCamera;
import com.netbotz.surveillance.model.SurveillanceRestCamera;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Main Loop to get the full size pictures for the currently selected camera
 * and mode, and set them into the display.
 *
 */
public final class FullSizePictureGetter implements IPictureGetter, IProcessCameraImage {

	/**
	 * Must be registered before images arrive; processCameraImage calls it without a null check.
	 */
	IDisplayPictures display = null;

	boolean isRunning;
	private static final int DEFAULT_DELAY = 1000;
	private int delay = DEFAULT_DELAY;

	//State of this task
	Thread loopieThread;

	private CameraMode cameraMode;
	private NbCamera camera;

	private SurveillanceRestCamera restCamera;
	private boolean isRestCamera = false;

	private Device cameraPod;
	/**
	 * Both services come from the workbench at construction, so a running workbench is required.
	 */
	private IDeviceService deviceModel = PlatformUI.getWorkbench().getService(IDeviceService.class);
	private ICameraService cameraService = PlatformUI.getWorkbench().getService(ICameraService.class);

	/**
	 * camera stays null here, so loadImage always takes the REST branch.
	 */
	public FullSizePictureGetter (Device cameraPod, SurveillanceRestCamera restCamera) {
		isRestCamera = true;

		this.cameraPod = cameraPod;
		this.restCamera = restCamera;
	}

	public FullSizePictureGetter(Device cameraPod) {

		// For a REST pod the first REST camera of the pod is used. If settings also return an
		// NbCamera, loadImage uses that instead.
		if (deviceModel.isRestCameraPod((Pod)cameraPod)) {
			isRestCamera = true;
			restCamera = cameraService.getRestCamerasForPod((Pod)cameraPod).iterator().next();
		}

		this.cameraPod = cameraPod;
		Map <Class, Object> cameraSettingsMap = cameraService.getCameraSettings(deviceModel.getParentBot(cameraPod), getEnclosureId());
		camera = (NbCamera) cameraSettingsMap.get(NbCamera.class);

		// VGA is kept when no NbCamera is found.
		cameraMode = ICameraService.MODE_VGA;

		if (camera != null) {
			// Picks the second to last mode, e.g. 5 modes gives index 3; with 2 or fewer, a fixed
			// 320x240 mode is used.
			if (camera.getModeCount() > 2) {
			    cameraMode = new CameraMode(camera, camera.getModeCount() - 2);
			} else {
				cameraMode = ICameraService.MODE_QVGA;
			}
		}
	}

	@Override
	public void registerDisplay (IDisplayPictures display) {
		this.display = display;
	}

	@Override
	public void start() {
		isRunning = true;
		//Save off thread, so we can interrupt
		loopieThread = new Thread (new RunLoop());
		loopieThread.start();
	}

	@Override
	public void stop() {
		isRunning = false;
		
		if (loopieThread != null) {
			loopieThread.interrupt();
		}
	}

	/**
	 * Changes the camera mode and restarts the thread
	 * @param cameraMode the new camera mode
	 */
	public void setCameraMode (CameraMode cameraMode) {
		// The old loop is stopped and interrupted before a new one starts with the new mode.
		stop();
		this.cameraMode = cameraMode;
		start();
	}

	/**
	 * Gets the camera mode currently in use
	 * @return the mode currently in use
	 */
	public CameraMode getCameraMode() {
		return cameraMode;
	}

	/**
	 * Load the full size image for the input camera
	 * @param	cameraMode	Camera mode used to request the image
	 * @return true if the image was loaded
	 */
	private boolean loadImage (CameraMode cameraMode) {
		// An NbCamera takes precedence over a REST camera; with neither, every call fails.
		if (camera != null) {
			Host botHost = deviceModel.getParentBot(cameraPod).getHost();
			GetCameraImageRequester gcir = new GetCameraImageRequester (ServerConnectionData.getInstance().getHost(), botHost, camera.getId(), cameraMode.getId(), this);
			gcir.run();
			return gcir.isSuccess();
		} else if (isRestCamera)  {
			GetRestCameraImageRequester gcir = new GetRestCameraImageRequester(ServerConnectionData.getInstance().getHost(), restCamera.getUid(), this);
			gcir.run();
			return gcir.isSuccess();
		}

		return false;
	}

	@Override
	public void	processCameraImage (final long time, final byte[] bytes) {
		// catch possible errors
		try {
			// Decoded on the calling thread, shown on the SWT UI thread; a frame that cannot be
			// decoded is dropped.
			final ImageData imageData = new ImageData(new ByteArrayInputStream(bytes));
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if(isRestCamera) {
						display.updateImageData (restCamera.getUid(), null, imageData);
					} else {
						display.updateImageData (camera.getEnclosureId(), camera, imageData);
					}
				}
			});
		}
		catch (Exception e) {
			// ignore exception, just do not update image
		}
	}

	@Override
	public boolean isRunning() {
		return isRunning;
	}

	private class RunLoop implements Runnable {

		@Override
		public void run() {
			try {
				while (isRunning()) {
					boolean success = loadImage (cameraMode);

					//If we fail, throttle back so we dont spin
					if (success) {
						delay = DEFAULT_DELAY;
					} else {
						//Slow exponential increase (simple throttling for failure)
						if (delay < (Integer.MAX_VALUE/2)) {
						    // On failure the delay doubles, 1000, 2000, 4000 ms and so on;
						    // doubling stops at Integer.MAX_VALUE/2 or above, so it never
						    // overflows. One success resets it to 1000 ms.
						    delay = delay * 2;
						}
					}

					//Sleep, but allow us to be interrupted when we are told to shut down
					synchronized (FullSizePictureGetter.this) {
						if (delay > 0) {
							FullSizePictureGetter.this.wait (delay);
						}
					}
				}
			} catch (InterruptedException e) {
				//Just don't repeat
			}

		}
	}

	@Override
	public void registerDevices(final Device cameraPod) {
		this.cameraPod = cameraPod;

		Map <Class, Object> cameraSettingsMap = cameraService.getCameraSettings(deviceModel.getParentBot(cameraPod), getEnclosureId());
		camera = (NbCamera) cameraSettingsMap.get(NbCamera.class);
	}

	private String getEnclosureId() {
		String encId = cameraPod.getId();
		// Strips the bot id prefix plus one separator character, e.g. id "b1_e2" with bot id "b1"
		// gives "e2".
		if(encId.startsWith(cameraPod.getBotId()))
			encId = encId.substring(cameraPod.getBotId().length() + 1);
		return encId;
	}

}
