package com.obmenix.isxc.device.model.internal.device;

import com.obmenix.isxc.device.model.Messages;
import com.obmenix.isxc.device.model.device.camera.ICameraService;
import com.obmenix.isxc.device.model.internal.device.requesters.camera.DeleteRestCameraRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.camera.GetAllRestCamerasRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.camera.GetCameraSettingsRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.camera.GetRestCameraRequester;
import com.obmenix.isxc.device.model.internal.device.requesters.camera.SetRestCameraRequester;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.services.AbstractStartupService;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.devices.RestCamera;
import com.netbotz.event.EventChannel;
import com.netbotz.event.EventChannelListener;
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
import com.netbotz.surveillance.model.SurveillanceCamera;
import com.netbotz.surveillance.model.SurveillanceDevice;
import com.netbotz.surveillance.model.SurveillanceRestCamera;
import com.netbotz.xfer.events.SurveillanceDeviceEvent;
import com.netbotz.xfer.settings.MassConfigDataContainer;
import com.netbotz.xfer.settings.MassConfigPayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Camera settings go through mass config requests and arrive through feedbackReceived. Reads and
 * writes block their caller by polling loadingModelData. The cached REST camera list is marked
 * stale by event channel events.
 */
public class CameraService extends AbstractStartupService implements ICameraService, IFeedbackListener,
		EventChannelListener
{
	/** The profile name sent along with mass config requests. */
	private static final String NBC_CONFIG_PROFILE = "nbc.config.profile";

	/**
	 * Number of camera requests still waiting for feedback from the server.
	 */
	private int loadingModelData = 0;

	/** The request whose feedback is awaited; feedback of an earlier one that timed out is ignored. */
	private NBCRequester pendingRequester;

	/** The mass config loading is done in an asynchronous manner so we listen to the events and build up
	 *  the settings map    
	 */
	private Map<Class, Object> cameraSettings;

	/** The cameras which are on the Pods - the cached list */
	private Collection<RestCamera> restCameras = null;

	/** True when the RestCameras list needs to be reloaded from the server. */
	private boolean restCacheUpdateNeeded = true;

	@Override
	public Collection<SurveillanceCamera> getCameras()
	{
		GetCameraSettingsRequester gcsr = new GetCameraSettingsRequester(
				ServerConnectionData.getInstance().getHost());
		gcsr.run();

		if (gcsr.isSuccess())
		{
			return gcsr.getCameras();
		}
		else
		{
			// On failure an immutable empty list is returned, so callers must not add to it.
			return Collections.emptyList();
		}

	}

	@Override
	public Collection<SurveillanceCamera>
			getCameras(final Collection<SurveillanceDevice> cameraList)
	{
		GetCameraSettingsRequester gcsr = new GetCameraSettingsRequester(cameraList,
				ServerConnectionData.getInstance().getHost());
		gcsr.run();

		if (gcsr.isSuccess())
		{
			return gcsr.getCameras();
		}
		else
		{
			return Collections.emptyList();
		}

	}

	@Override
	public Collection<SurveillanceRestCamera>
			getRestCamerasForPod(final Pod restDevice)
	{

		Collection<SurveillanceCamera> cameras = this.getCameras();
		Collection<SurveillanceRestCamera> returnCameras = new ArrayList<SurveillanceRestCamera>();

		/*
		 * Go through all cameras and keep the ones that belong to the given pod.
		 */
		for (SurveillanceCamera camera : cameras)
		{
			if (camera.getSurveillanceDevice().getPod().getId().equals(
					restDevice.getId()))
			{
				// Every camera whose device belongs to the pod is expected to be a
				// SurveillanceRestCamera. Any other kind fails this cast.
				returnCameras.add((SurveillanceRestCamera) camera);
			}
		}

		return returnCameras;
	}

	@Override
	public Collection<RestCamera> getRestCameras()
	{
		GetAllRestCamerasRequester req = new GetAllRestCamerasRequester(
				ServerConnectionData.getInstance().getHost());
		req.run();

		// Any direct fetch also refreshes the cache that getRestCamerasCached returns.
		restCameras = req.getRestCameras();

		return req.getRestCameras();
	}

	@Override
	public Collection<RestCamera> getRestCamerasCached()
	{
		if (restCacheUpdateNeeded)
		{
			// The flag is cleared before fetching. An event that arrives during the fetch sets it
			// again, so the next call reloads.
			restCacheUpdateNeeded = false;

			return getRestCameras();
		}
		else
		{
			return restCameras;
		}
	}

	@Override
	public RestCamera getRestCamera(final String cameraId)
	{
		GetRestCameraRequester req = new GetRestCameraRequester(cameraId,
				ServerConnectionData.getInstance().getHost());
		req.run();

		return req.getCamera();
	}

	@Override
	public void deleteRestCamera(final String cameraId)
	{
		DeleteRestCameraRequester req = new DeleteRestCameraRequester(
				ServerConnectionData.getInstance().getHost(), cameraId);
		req.run();
	}

	@Override
	public void setRestCamera(final RestCamera camera)
	{

		SetRestCameraRequester req = new SetRestCameraRequester(camera,
				ServerConnectionData.getInstance().getHost());
		req.run();
	}

	@Override
	public Map<Class, Object> getCameraSettings(final Bot bot,
			final String enclosureId)
	{
		// The map is replaced, not cleared. feedbackReceived fills whatever instance the field
		// holds when the feedback arrives.
		cameraSettings = new HashMap<Class, Object>(); //clear it up from last time
		CameraRequester req = new CameraRequester(bot.getHost(),
				enclosureId);

		runRequester(bot, req);

		/* wait up to 10 seconds for data to load */
		int count = 0;
		// Polls every 500 ms for at most 20 rounds, so 20 × 500 ms gives a 10 s limit. After that,
		// the map is returned with whatever has arrived, possibly nothing.
		while ((loadingModelData != 0) && (count < 20))
		{
			try
			{
				count++;
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
			}
		}

		return cameraSettings;

	}

	@Override
	public Map<Class, Object> getCameraMotionSettings(final Bot bot,
			final String enclosureId)
	{
		cameraSettings = new HashMap<Class, Object>(); //clear it up from last time
		MassConfigCameraMotionRequester req = new MassConfigCameraMotionRequester(bot.getHost(),
				enclosureId);

		runRequester(bot, req);

		/* wait up to 10 seconds for data to load */
		int count = 0;
		while ((loadingModelData != 0) && (count < 20))
		{
			try
			{
				count++;
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
			}
		}

		return cameraSettings;
	}

	@Override
	public void saveCameraSettings(final Bot bot, final String enclosureId,
			final Map<Class, Object> settingsMap, final CameraSettingsType settingsType)
	{
		CameraWriteRequester req = new CameraWriteRequester(bot.getHost());
		req.setRequestKey(enclosureId);

		// Audio input is written only when the map holds it. The map must hold an NbCamera,
		// because its support flags are read below.
		if (settingsMap.get(NbAudioIn.class) != null)
		{
			req.add((NbAudioIn) settingsMap.get(NbAudioIn.class), "nbAudioCaptureDef");
		}

		NbCamera camera = (NbCamera) settingsMap.get(NbCamera.class);

		String[] currentPicSlots = null;

		// Only CAPTURE, IMAGE_SETTINGS and MASKING select a slot list.
		if (settingsType.equals(CameraSettingsType.CAPTURE))
		{
			currentPicSlots = CAPTURE_SETTINGS_PICTURE_SLOTS;
		}
		else if (settingsType.equals(CameraSettingsType.IMAGE_SETTINGS))
		{
			currentPicSlots = IMAGE_SETTINGS_PIC_SLOTS;
		}
		else if (settingsType.equals(CameraSettingsType.MASKING))
		{
			currentPicSlots = MASKING_PIC_SLOTS;
		}

		for (int cnt = 0; cnt < currentPicSlots.length; cnt++)
		{
			//Optional attributes are only written when the camera supports them
			if (currentPicSlots[cnt].equals("nbGammaCorrection"))
			{
				if (camera.isGammaSupported())
				{
					req.add(camera, currentPicSlots[cnt]);
				}
			}
			else if (currentPicSlots[cnt].equals("nbCameraFlip"))
			{
				if (camera.isFlipSupported())
				{
					req.add(camera, currentPicSlots[cnt]);
				}
			}
			else if (currentPicSlots[cnt].equals("nbCameraContrast"))
			{
				if (camera.isContrastSupported())
				{
					req.add(camera, currentPicSlots[cnt]);
				}
			}
			else if (currentPicSlots[cnt].equals("nbTVFormatMode") || currentPicSlots[cnt].equals("nbTVSourceMode"))
			{
				if (camera.isTVInputSupported())
				{
					req.add(camera, currentPicSlots[cnt]);
				}
			}
			else
			{
				req.add(camera, currentPicSlots[cnt]);
			}
		}

		runRequester(bot, req);

		/* wait up to 10 seconds for data to load */
		int count = 0;
		// Same 10 s wait as the reads, but nothing is returned, so a slow write is not reported to
		// the caller.
		while ((loadingModelData != 0) && (count < 20))
		{
			try
			{
				count++;
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * The common routine to run a requester - wraps it in a mass config request to the server with this
	 * service as the feedback listener.  The callback receives the VariableSet objects when the server
	 * responds with settings.
	 * 
	 * @param bot				the selected device to run against
	 * @param requester			a full population read or write requester object ready to go
	 */
	private void runRequester(final Bot bot, final Requester requester)
	{
		MassConfigDataContainer dataContainer = null;
		String massConfigString = "";
		// Read requesters are sent as getMassConfigSettings and write requesters as doMassConfig.
		// Any other requester sends nothing and leaves the counter unchanged, so the caller's wait
		// ends at once.
		if (requester instanceof MassConfigSetRequester)
		{
			dataContainer = new
					MassConfigDataContainer(bot.getHost(),
							(MassConfigSetRequester) requester, null,
							NBC_CONFIG_PROFILE);
			massConfigString = "getMassConfigSettings";
		}
		else if (requester instanceof MassConfigWriteRequester)
		{
			dataContainer = new MassConfigDataContainer(bot.getHost(),
					(MassConfigWriteRequester) requester,
					null, NBC_CONFIG_PROFILE);
			massConfigString = "doMassConfig";
		}
		if (dataContainer != null)
		{
			dataContainer.setRequestStatus((short) 1);
			dataContainer.setBotId(bot.getId());
			dataContainer.setPodId(bot.getId());
			MassConfigPayload configPayload = new MassConfigPayload(dataContainer);
			MassConfigRequester mcr = new MassConfigRequester(
					ServerConnectionData.getInstance().getHost(),
					configPayload, massConfigString, this);

			// The counter is set before run, so feedback delivered during or after run balances
			// it. Only this request is awaited, so a count left by one that timed out is dropped.
			pendingRequester = mcr;
			loadingModelData = 1;

			mcr.run();
		}
	}

	@Override
	public void feedbackReceived(final NBCRequester source, final Object event)
	{
		// Late feedback of a request that timed out would fill the next call's map.
		if (source != pendingRequester)
		{
			return;
		}
		// Only CameraRequester reads fill the map, keyed by variable class. A later variable of
		// the same class overwrites an earlier one.
		if (event instanceof MassConfigDataContainer)
		{
			MassConfigSetRequester setRequester = ((MassConfigDataContainer) event).getReadRequester();

			if (setRequester instanceof CameraRequester)
			{
				VariableSet vars = setRequester.getVariableSet();
				for (int varIndex = 0; varIndex < vars.getVariableSize(); varIndex++)
				{
					Variable variable = vars.getVariable(varIndex);

					if (variable instanceof NbCamera)
					{
						cameraSettings.put(NbCamera.class, variable);
					}
					else if (variable instanceof NbAudioIn)
					{
						cameraSettings.put(NbAudioIn.class, variable);
					}
					else if (variable instanceof NbCaptureLimit)
					{
						cameraSettings.put(NbCaptureLimit.class, variable);
					}
				}
			}

		}

		// The awaited request's feedback lowers the counter, whatever the event type, which ends
		// the caller's wait loop.
		loadingModelData--;
	}

	/**
	 * Marks the cached rest camera list as stale.
	 * 
	 * @param ev The surveillance device event from the event channel.
	 */
	private void handleEventChannel(final SurveillanceDeviceEvent ev)
	{
		restCacheUpdateNeeded = true;
	}

	@Override
	public boolean loadModel()
	{
		// The subscription lasts until unloadModel. Events mark the REST camera cache stale.
		EventChannel.getInstance()
				.subscribe(this);
		return true;
	}

	@Override
	public String getTaskMessage()
	{
		return Messages.loadingCameras;
	}

	@Override
	public void unloadModel()
	{
		EventChannel.getInstance()
				.unsubscribe(this);
	}

}
