/*
 * Checks the camera and device services and the camera helpers against a StandInServer that is
 * seeded once for the whole class. The seed is an appliance with two pods, a camera, an audio
 * input and a capture limit on enclosure door, and a REST camera attached to the gate pod. The
 * services come from the Eclipse workbench, so a running workbench and display are needed. The
 * tests cover listing and editing REST cameras, the cached REST list, reading and saving camera
 * settings by type, fetching pictures and the picture getter's retry delays, and writing
 * alert-action settings per scope.
 */
package com.obmenix.isxc.device.model.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.netbotz.parser.variable.NbAudioIn;
import com.netbotz.parser.variable.NbCamera;
import com.netbotz.parser.variable.NbCaptureLimit;
import com.netbotz.surveillance.model.SurveillanceCamera;
import com.netbotz.surveillance.model.SurveillanceDevice;
import com.netbotz.surveillance.model.SurveillanceRestCamera;
import com.obmenix.isxc.device.model.config.cameracapture.GetBotAlertActionSettingsRequester;
import com.obmenix.isxc.device.model.config.cameracapture.SetBotAlertActionSettingsRequester;
import com.obmenix.isxc.device.model.config.cameracapture.SetBotAlertActionSettingsRequester.Mode;
import com.obmenix.isxc.device.model.device.IDeviceService;
import com.obmenix.isxc.device.model.device.camera.CameraSettingsUtil;
import com.obmenix.isxc.device.model.device.camera.FullSizePictureGetter;
import com.obmenix.isxc.device.model.device.camera.ICameraService;
import com.obmenix.isxc.device.model.device.camera.IProcessCameraImage;
import com.obmenix.isxc.device.model.device.camera.ICameraService.CameraSettingsType;
import com.obmenix.isxc.login.ServerConnectionData;
import com.obmenix.isxc.util.Host;
import com.obmenix.varlib.model.bwconfig.BotAlertActionSettings;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.devices.RestCamera;
import com.obmenix.varlib.model.devices.impl.PodImpl;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.StandInServer;

/** Camera lists and REST cameras, camera settings, live pictures, alert-action settings. */
public class CameraTest {

	/**
	 * CAMERA is the camera variable's id on the appliance, used for picture fetches; REST is the
	 * uid of the seeded REST camera.
	 */
	private static final String BOT = "cam", DOOR = "cam-door", GATE = "cam-gate", CAMERA = "cam_CAMERA_1", REST = "cam-rest-1";

	private static StandInServer server;
	private static IDeviceService devices;
	private static ICameraService cameras;

	@BeforeClass
	public static void seed() throws Exception {
		server = StandIn.server();
		devices = PlatformUI.getWorkbench().getService(IDeviceService.class);
		cameras = PlatformUI.getWorkbench().getService(ICameraService.class);
		PodImpl gate = StandIn.pod(GATE, BOT);
		// Only the gate polls REST cameras, and only the gate is expected to count as a REST
		// camera pod.
		gate.setRestCameraPolling(true);
		server.inventory.add(StandIn.bot(BOT), StandIn.pod(DOOR, BOT), gate);
		NbCamera camera = new NbCamera();
		camera.setId(CAMERA);
		camera.setEnclosureId("door");
		// Five modes; the retry test relies on XVGA lying beyond them.
		camera.setModeCount(5);
		camera.setGammaSupported(true);
		NbAudioIn audio = new NbAudioIn();
		audio.setId("cam_AUDIO_1");
		audio.setEnclosureId("door");
		NbCaptureLimit limit = new NbCaptureLimit();
		limit.setId("cam_LIMIT");
		// Camera and audio sit on enclosure door, and the capture limit comes back in the door's
		// settings too.
		server.appliances.put(BOT, camera, audio, limit);
		server.cameras.putRestCamera(rest(REST));
		// The device service learns of the inventory asynchronously, so the class waits until the
		// gate pod is visible.
		StandIn.waitFor(() -> devices.getDevice(GATE) != null);
	}

	@AfterClass
	public static void unseed() {
		server.cameras.removeRestCamera(REST);
		server.appliances.variables(BOT).clear();
		server.inventory.remove(BOT, DOOR, GATE);
		// Waits until the removal reaches the device service.
		StandIn.waitFor(() -> devices.getDevice(BOT) == null);
	}

	private static RestCamera rest(String uid) {
		RestCamera camera = new RestCamera();
		camera.setUid(uid);
		camera.setPodId(GATE);
		return camera;
	}

	private static boolean has(Collection<RestCamera> list, String uid) {
		return list.stream().anyMatch(c -> c.getUid().equals(uid));
	}

	private static Bot bot() {
		return (Bot) devices.getDevice(BOT);
	}

	private static Pod pod(String id) {
		return (Pod) devices.getDevice(id);
	}

	private static NbCamera camera(Map<Class, Object> settings) {
		return (NbCamera) settings.get(NbCamera.class);
	}

	@Test
	public void camerasAndRestCamerasAreListedAndMaintained() {
		List<String> pods = new ArrayList<String>();
		cameras.getCameras().forEach(c -> pods.add(c.getSurveillanceDevice().getPod().getId()));
		assertTrue(pods.containsAll(List.of(DOOR, GATE)));
		// Filtering by one surveillance device yields only that pod's camera.
		Collection<SurveillanceCamera> door = cameras.getCameras(new ArrayList<SurveillanceDevice>(List.of(new SurveillanceDevice(pod(DOOR)))));
		assertEquals(DOOR, door.iterator().next().getSurveillanceDevice().getPod().getId());
		assertEquals(1, door.size());
		assertTrue(devices.isRestCameraPod(pod(GATE)));
		assertFalse(devices.isRestCameraPod(pod(DOOR)));
		assertEquals(REST, cameras.getRestCamerasForPod(pod(GATE)).iterator().next().getUid());

		// A camera with no uid is added and the server assigns one, so the test finds it again by
		// label.
		RestCamera added = rest(null);
		added.setLabel("yard");
		cameras.setRestCamera(added);
		RestCamera stored = cameras.getRestCameras().stream().filter(c -> "yard".equals(c.getLabel())).findFirst().get();
		stored.setLabel("back yard");
		cameras.setRestCamera(stored);
		// Saving a camera that already has a uid updates it in place.
		assertEquals("back yard", cameras.getRestCamera(stored.getUid()).getLabel());
		cameras.deleteRestCamera(stored.getUid());
		assertNull(cameras.getRestCamera(stored.getUid()));
	}

	@Test
	public void theCachedRestCameraListIsReloadedOnlyAfterAServerEvent() {
		server.cameras.putRestCamera(rest("cam-rest-2"));
		StandIn.waitFor(() -> has(cameras.getRestCamerasCached(), "cam-rest-2"));
		// Without a server event, the cached list is the same object on every call rather than a
		// reload.
		assertSame(cameras.getRestCamerasCached(), cameras.getRestCamerasCached());
		server.cameras.removeRestCamera("cam-rest-2");
		StandIn.waitFor(() -> !has(cameras.getRestCamerasCached(), "cam-rest-2"));
		assertNull(cameras.getRestCamera("cam-rest-2"));
	}

	@Test
	public void cameraSettingsAreReadAndSavedOnTheAppliance() {
		// Settings come back as a map from variable class to variable, and it includes the capture
		// limit.
		Map<Class, Object> settings = cameras.getCameraSettings(bot(), "door");
		assertTrue(settings.get(NbCaptureLimit.class) != null);
		NbCamera camera = camera(settings);
		camera.setSetting("nbCameraQuality", "80");
		camera.setSetting("nbCameraBrightness", "60");
		camera.setSetting("nbCameraMotionCfg", "zone 1");
		((NbAudioIn) settings.get(NbAudioIn.class)).setCaptureDef("on alert");
		// A CAPTURE save writes quality but not brightness. The IMAGE_SETTINGS save then writes
		// brightness, and the audio capture setting is stored by these saves.
		cameras.saveCameraSettings(bot(), "door", settings, CameraSettingsType.CAPTURE);
		NbCamera read = camera(cameras.getCameraSettings(bot(), "door"));
		assertEquals("80", read.getSetting("nbCameraQuality"));
		assertNull(read.getSetting("nbCameraBrightness"));
		cameras.saveCameraSettings(bot(), "door", settings, CameraSettingsType.IMAGE_SETTINGS);
		cameras.saveCameraSettings(bot(), "door", settings, CameraSettingsType.MASKING);
		settings = cameras.getCameraSettings(bot(), "door");
		assertEquals("60", camera(settings).getSetting("nbCameraBrightness"));
		assertEquals("on alert", ((NbAudioIn) settings.get(NbAudioIn.class)).getCaptureDef());
		// The motion map holds only the camera variable, carrying the motion config written above.
		Map<Class, Object> motion = cameras.getCameraMotionSettings(bot(), "door");
		assertEquals(1, motion.size());
		assertEquals("zone 1", camera(motion).getSetting("nbCameraMotionCfg"));
	}

	/** The camera has gamma but no contrast: the appliance refuses a write to a slot the camera lacks. */
	@Test
	public void cameraSettingsUtilSkipsTheSlotsTheCameraLacks() {
		CameraSettingsUtil util = CameraSettingsUtil.getInstance();
		Map<Class, Object> settings = util.getCameraSettings(bot(), "door");
		NbCamera camera = camera(settings);
		camera.setSetting("nbCameraContrast", "9");
		camera.setSetting("nbCameraCaptureDef", "every minute");
		camera.setSetting("nbGammaCorrection", "2.2");
		camera.setSetting("nbCameraBlockOutCfg", "corner");
		// Every settings type is saved, yet contrast is not stored while capture, gamma and
		// block-out values are.
		for (CameraSettingsUtil.CameraSettingsType type : CameraSettingsUtil.CameraSettingsType.values()) {
			util.saveCameraSettings(bot(), "door", settings, type);
		}
		NbCamera read = camera(util.getCameraMotionSettings(bot(), "door"));
		assertEquals("every minute", read.getSetting("nbCameraCaptureDef"));
		assertEquals("2.2", read.getSetting("nbGammaCorrection"));
		assertEquals("corner", read.getSetting("nbCameraBlockOutCfg"));
		assertNull(read.getSetting("nbCameraContrast"));
	}

	@Test
	public void picturesComeInTheModesSizeAndStopWithTheGetter() throws Exception {
		List<byte[]> frames = new ArrayList<byte[]>();
		IProcessCameraImage process = (time, bytes) -> frames.add(bytes);
		// VGA yields a frame 480 high and the REST camera one 640 wide. An unknown camera id
		// returns false and adds no frame, so two frames remain.
		assertTrue(devices.loadImageFromCamera(bot().getHost(), CAMERA, "VGA", process));
		assertTrue(devices.loadImageFromRestCamera(REST, process));
		assertFalse(devices.loadImageFromCamera(bot().getHost(), "cam_CAMERA_9", "VGA", process));
		assertEquals(2, frames.size());
		assertEquals(480, new ImageData(new ByteArrayInputStream(frames.get(0))).height);
		assertEquals(640, new ImageData(new ByteArrayInputStream(frames.get(1))).width);

		List<Object[]> shown = new ArrayList<Object[]>();
		FullSizePictureGetter getter = new FullSizePictureGetter(pod(DOOR));
		// A new getter for a pod starts in SVGA, so the first picture is 800 wide.
		assertEquals("SVGA", getter.getCameraMode().getId());
		// The callback records Display.getCurrent(), and a non-null result shows it ran on a UI
		// thread.
		getter.registerDisplay((id, camera, data) -> shown.add(new Object[] { id, camera, data, Display.getCurrent() }));
		getter.start();
		StandIn.waitFor(() -> !shown.isEmpty());
		getter.stop();
		assertEquals("door", shown.get(0)[0]);
		assertEquals(800, ((ImageData) shown.get(0)[2]).width);
		assertTrue(shown.get(0)[3] != null);
		// The pause lets a fetch already under way finish before counting; the count must then
		// hold for 1.3 s, showing that stop ended fetching.
		Thread.sleep(300);
		int fetched = server.cameras.fetches.get(CAMERA).size();
		Thread.sleep(1300);
		assertEquals(fetched, server.cameras.fetches.get(CAMERA).size());

		shown.clear();
		SurveillanceRestCamera rest = cameras.getRestCamerasForPod(pod(GATE)).iterator().next();
		// For a REST camera the callback gets the camera's uid as id and null as camera.
		getter = new FullSizePictureGetter(pod(GATE), rest);
		getter.registerDisplay((id, camera, data) -> shown.add(new Object[] { id, camera, data }));
		getter.start();
		StandIn.waitFor(() -> !shown.isEmpty());
		getter.stop();
		assertEquals(REST, shown.get(0)[0]);
		assertNull(shown.get(0)[1]);
	}

	/** The camera has five modes, so XVGA fails: the getter waits 2 s, then 4 s; a mode it has brings pictures. */
	@Test
	public void aFailedFetchDoublesTheDelayUntilAModeTheCameraHas() {
		List<ImageData> shown = new ArrayList<ImageData>();
		FullSizePictureGetter getter = new FullSizePictureGetter(pod(DOOR));
		getter.registerDisplay((id, camera, data) -> shown.add(data));
		server.cameras.fetches.remove(CAMERA);
		try {
			// XVGA fails on this camera, so the getter retries with a doubling delay; the
			// thresholds allow 100 ms under the 2 s and 4 s gaps.
			getter.setCameraMode(ICameraService.MODE_XVGA);
			StandIn.waitFor(() -> server.cameras.fetches.getOrDefault(CAMERA, List.of()).size() >= 3);
			List<Long> times = server.cameras.fetches.get(CAMERA);
			assertTrue(times.get(1) - times.get(0) >= 1900);
			assertTrue(times.get(2) - times.get(1) >= 3900);
			assertTrue(shown.isEmpty());
			// Switching to a mode the camera has ends the failures, and the first QVGA picture is
			// 320 wide.
			getter.setCameraMode(ICameraService.MODE_QVGA);
			StandIn.waitFor(() -> !shown.isEmpty());
			assertEquals(320, shown.get(0).width);
		}
		finally {
			// Stopping in finally keeps a failed assertion from leaving the getter fetching.
			getter.stop();
		}
	}

	@Test
	public void alertActionSettingsAreWrittenPerScopeAndReadBack() {
		Host host = ServerConnectionData.getInstance().getHost();
		// Saves the server's global, next-discovery and per-appliance alert actions so the finally
		// block can put them back.
		BotAlertActionSettings global = server.cameras.globalAlertActions, next = server.cameras.nextDiscoveryAlertActions;
		Map<String, BotAlertActionSettings> perBot = new HashMap<String, BotAlertActionSettings>(server.cameras.botAlertActions);
		BotAlertActionSettings settings = new BotAlertActionSettings();
		settings.setSettings(Collections.singletonMap("pictures", "5"));
		try {
			// One write per mode, each with the same settings and appliance.
			for (Mode mode : Mode.values()) {
				new SetBotAlertActionSettingsRequester(host, mode, settings, bot()).run();
			}
			GetBotAlertActionSettingsRequester get = new GetBotAlertActionSettingsRequester(host);
			get.run();
			// The getter reads back the written value, and the next-discovery and per-appliance
			// scopes hold it too.
			assertEquals("5", get.getBotAlertActionSettings().getSettings().get("pictures"));
			assertEquals("5", server.cameras.nextDiscoveryAlertActions.getSettings().get("pictures"));
			assertEquals("5", server.cameras.botAlertActions.get(BOT).getSettings().get("pictures"));
		}
		finally {
			server.cameras.globalAlertActions = global;
			server.cameras.nextDiscoveryAlertActions = next;
			server.cameras.botAlertActions.clear();
			server.cameras.botAlertActions.putAll(perBot);
		}
		// The constructor throws IllegalArgumentException for a null mode, for null settings, and
		// for a null appliance array with PER_BOT.
		assertThrows(IllegalArgumentException.class, () -> new SetBotAlertActionSettingsRequester(host, null, settings));
		assertThrows(IllegalArgumentException.class, () -> new SetBotAlertActionSettingsRequester(host, Mode.GLOBAL, null));
		assertThrows(IllegalArgumentException.class,
				() -> new SetBotAlertActionSettingsRequester(host, Mode.PER_BOT, settings, (Bot[]) null));
	}
}
