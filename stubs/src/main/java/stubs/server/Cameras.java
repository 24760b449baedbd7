// Stand-in for the monitoring server's camera part: the surveillance cameras (the camera variables the appliances
// hold, and the REST cameras the server polls through REST-camera pods), their pictures, made at request time, the
// camera settings the appliances keep (through mass configuration), and the camera-capture alert-action settings.
package stubs.server;

import com.netbotz.camera.CameraMode;
import com.netbotz.parser.variable.NbAudioIn;
import com.netbotz.parser.variable.NbCamera;
import com.netbotz.parser.variable.NbCaptureLimit;
import com.netbotz.parser.variable.Variable;
import com.netbotz.request.CameraRequester;
import com.netbotz.request.CameraWriteRequester;
import com.netbotz.request.MassConfigCameraMotionRequester;
import com.netbotz.surveillance.model.SurveillanceCamera;
import com.netbotz.surveillance.model.SurveillanceDevice;
import com.netbotz.surveillance.model.SurveillanceRestCamera;
import com.netbotz.xfer.events.SurveillanceDeviceEvent;
import com.obmenix.varlib.model.bwconfig.BotAlertActionSettings;
import com.obmenix.varlib.model.devices.Bot;
import com.obmenix.varlib.model.devices.Device;
import com.obmenix.varlib.model.devices.Pod;
import com.obmenix.varlib.model.devices.RestCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import stubs.server.StandInServer.Refused;
import stubs.server.StandInServer.Request;

public class Cameras {

	/** The camera slots an appliance knows; each optional one is written only to a camera that has the feature. */
	private static final Set<String> SLOTS = new HashSet<String>(Arrays.asList("nbCameraCaptureDef", "nbCameraContrast",
			"nbCameraQuality", "nbCameraBrightness", "nbCameraBlueBalance", "nbCameraRedBalance",
			"nbCameraBalancePresetIndex", "nbCameraFlip", "nbCameraModeSwitchFlicker", "nbGammaCorrection",
			"nbCameraTimePlacement", "nbCameraLabelPlacement", "nbTVFormats", "nbTVFormatMode", "nbTVSources",
			"nbTVSourceMode", "nbCameraMotionCfg", "nbCameraBlockOutCfg"));
	private static final String AUDIO_SLOT = "nbAudioCaptureDef";
	/** A REST camera has no modes: its pictures have this size. */
	private static final int REST_WIDTH = 640, REST_HEIGHT = 480;

	/** How many cameras the server's licence allows. */
	public volatile int licensedCameras = 16;
	/** The REST cameras, by uid. */
	public final Map<String, RestCamera> restCameras = Collections.synchronizedMap(new LinkedHashMap<String, RestCamera>());
	/** When each camera (camera variable id or REST uid) was asked for a picture, answered or not. */
	public final Map<String, List<Long>> fetches = new ConcurrentHashMap<String, List<Long>>();
	/** The alert-action settings of all appliances, null until set. */
	public volatile BotAlertActionSettings globalAlertActions;
	/** The alert-action settings given to appliances found by the next discovery, null until set. */
	public volatile BotAlertActionSettings nextDiscoveryAlertActions;
	/** Appliances' own alert-action settings, by bot id, in place of the global ones. */
	public final Map<String, BotAlertActionSettings> botAlertActions = new ConcurrentHashMap<String, BotAlertActionSettings>();

	private final StandInServer server;

	Cameras(StandInServer server) {
		this.server = server;
		server.appliances.onRead(CameraRequester.class, (botId, requester, vars) -> {
			List<Variable> found = new ArrayList<Variable>();
			for (Variable v : Appliances.ofTypes(vars, NbCamera.class, NbAudioIn.class, NbCaptureLimit.class)) {
				if (v instanceof NbCaptureLimit || Objects.equals(requester.getRequestKey(), enclosureOf(v))) {
					found.add(v);
				}
			}
			return found;
		});
		server.appliances.onRead(MassConfigCameraMotionRequester.class, (botId, requester, vars) -> {
			List<Variable> found = Appliances.ofTypes(vars, NbCamera.class);
			found.removeIf(v -> !Objects.equals(requester.getRequestKey(), enclosureOf(v)));
			return found;
		});
		server.appliances.onWrite(CameraWriteRequester.class, (botId, requester, vars) -> writeSlots(requester, vars));

		server.handle("/nbc/compress/surveillance/camera/get", (request, reply) -> {
			Set<String> podIds = null;
			if (request.get("devices") != null) {
				podIds = new HashSet<String>();
				for (Object device : (Collection<?>) request.xml("devices")) {
					podIds.add(((SurveillanceDevice) device).getPod().getId());
				}
			}
			List<SurveillanceCamera> all = cameras(), chosen = new ArrayList<SurveillanceCamera>();
			for (SurveillanceCamera camera : all) {
				if (podIds == null || podIds.contains(camera.getSurveillanceDevice().getPod().getId())) {
					chosen.add(camera);
				}
			}
			reply.writeInt(licensedCameras);
			reply.writeInt(all.size());
			reply.writeObject(chosen);
			reply.writeUTF(serverId());
		});
		server.handle("/nbc/compress/restbot/getDevices", (request, reply) -> reply.writeObject(restPods()));
		server.handle("/nbc/compress/restbot/getCameras", (request, reply) -> {
			synchronized (restCameras) {
				reply.writeObject(new ArrayList<RestCamera>(restCameras.values()));
			}
		});
		server.handle("/nbc/compress/restbot/getCamera",
				(request, reply) -> reply.writeObject(restCameras.get((String) request.xml("cameraId"))));
		server.handle("/nbc/compress/restbot/setCamera", (request, reply) -> {
			RestCamera camera = (RestCamera) request.xml("camera");
			if (!restPods().contains(server.devices.get(camera.getPodId()))) {
				throw new Refused(400, "restcamera.unknown.pod");
			}
			synchronized (restCameras) {
				for (int n = restCameras.size() + 1; camera.getUid() == null || camera.getUid().isEmpty(); n++) {
					camera.setUid(restCameras.containsKey("rest-" + n) ? null : "rest-" + n);
				}
			}
			putRestCamera(camera);
		});
		server.handle("/nbc/compress/restbot/deleteCamera", (request, reply) -> {
			if (!removeRestCamera((String) request.xml("cameraId"))) {
				throw new Refused(404, "restcamera.unknown");
			}
		});
		server.handleRaw("/nbc/bot/getCameraImage", this::cameraImage);
		server.handleRaw("/nbc/compress/restbot/getCameraImage", (request, reply) -> {
			String uid = request.get("cameraId");
			fetched(uid);
			if (!restCameras.containsKey(uid)) {
				throw new Refused(404, "restcamera.unknown");
			}
			picture(uid, REST_WIDTH, REST_HEIGHT, reply);
		});

		server.handle("/nbc/compress/bot/getBotAlertActionSettings", (request, reply) -> reply.writeObject(globalAlertActions));
		server.handle("/nbc/compress/bot/setBotAlertActionSettings", (request, reply) -> {
			BotAlertActionSettings settings = (BotAlertActionSettings) request.xml("settings");
			boolean global = flag(request, "global"), next = flag(request, "nextDiscovery"), perBot = flag(request, "perBot");
			if ((global ? 1 : 0) + (next ? 1 : 0) + (perBot ? 1 : 0) != 1) {
				throw new Refused(400, "alertaction.bad.mode");
			}
			if (global) {
				globalAlertActions = settings;
				botAlertActions.clear();
			}
			else if (next) {
				nextDiscoveryAlertActions = settings;
			}
			else {
				Object[] bots = (Object[]) request.xml("bots");
				for (Object bot : bots) {
					if (!(bot instanceof Bot) || !(server.devices.get(((Bot) bot).getId()) instanceof Bot)) {
						throw new Refused(404, "alertaction.unknown.bot");
					}
				}
				for (Object bot : bots) {
					botAlertActions.put(((Bot) bot).getId(), settings);
				}
			}
		});
	}

	/** Adds or replaces a REST camera and tells the clients. */
	public void putRestCamera(RestCamera camera) {
		restCameras.put(camera.getUid(), camera);
		server.publish(new SurveillanceDeviceEvent());
	}

	/** Removes a REST camera and tells the clients; false when there was none with that uid. */
	public boolean removeRestCamera(String uid) {
		if (uid == null || restCameras.remove(uid) == null) {
			return false;
		}
		server.publish(new SurveillanceDeviceEvent());
		return true;
	}

	/** The enclosure of a pod on its appliance: its id less the appliance's id and one separator, as clients take it. */
	static String enclosureOf(Device pod) {
		String id = pod.getId(), botId = pod.getBotId();
		return botId != null && id.length() > botId.length() && id.startsWith(botId) ? id.substring(botId.length() + 1) : id;
	}

	private static String enclosureOf(Variable v) {
		return v instanceof NbCamera ? ((NbCamera) v).getEnclosureId()
				: v instanceof NbAudioIn ? ((NbAudioIn) v).getEnclosureId() : null;
	}

	/** Every camera variable whose enclosure is a pod of its appliance, then every REST camera whose pod is there. */
	private List<SurveillanceCamera> cameras() {
		List<SurveillanceCamera> found = new ArrayList<SurveillanceCamera>();
		for (Device device : devices()) {
			if (device instanceof Pod && device.getBotId() != null) {
				for (Variable v : Appliances.ofTypes(server.appliances.variables(device.getBotId()), NbCamera.class)) {
					if (enclosureOf(device).equals(enclosureOf(v))) {
						found.add(new SurveillanceCamera(new SurveillanceDevice((Pod) device)));
					}
				}
			}
		}
		synchronized (restCameras) {
			for (RestCamera camera : restCameras.values()) {
				Device pod = server.devices.get(camera.getPodId());
				if (pod instanceof Pod) {
					found.add(new SurveillanceRestCamera(new SurveillanceDevice((Pod) pod), camera.getUid()));
				}
			}
		}
		return found;
	}

	private ArrayList<Pod> restPods() {
		ArrayList<Pod> pods = new ArrayList<Pod>();
		for (Device device : devices()) {
			if (device instanceof Pod && ((Pod) device).supportsRestCameraPolling()) {
				pods.add((Pod) device);
			}
		}
		return pods;
	}

	private String serverId() {
		for (Device device : devices()) {
			if (device instanceof Bot && ((Bot) device).isServer()) {
				return device.getId();
			}
		}
		return "";
	}

	private List<Device> devices() {
		synchronized (server.devices) {
			return new ArrayList<Device>(server.devices.values());
		}
	}

	/** Writes each queued variable's value for its slot; nothing is written if any slot can't be. */
	private static void writeSlots(CameraWriteRequester requester, Map<String, Variable> vars) throws Refused {
		List<Variable> queued = requester.getVariables();
		List<String> slots = requester.getSlots();
		if (queued.size() != slots.size()) {
			throw new Refused(400, "camera.bad.write");
		}
		for (int i = 0; i < queued.size(); i++) {
			Variable stored = vars.get(queued.get(i).getId());
			Class<?> type = AUDIO_SLOT.equals(slots.get(i)) ? NbAudioIn.class : NbCamera.class;
			if (!type.isInstance(stored) || !type.isInstance(queued.get(i))
					|| !Objects.equals(requester.getRequestKey(), enclosureOf(stored))) {
				throw new Refused(404, "camera.unknown.variable");
			}
			if (stored instanceof NbCamera && !supports((NbCamera) stored, slots.get(i))) {
				throw new Refused(400, "camera.slot.unsupported");
			}
		}
		for (int i = 0; i < queued.size(); i++) {
			Variable stored = vars.get(queued.get(i).getId());
			if (stored instanceof NbAudioIn) {
				((NbAudioIn) stored).setCaptureDef(((NbAudioIn) queued.get(i)).getCaptureDef());
			}
			else {
				((NbCamera) stored).setSetting(slots.get(i), ((NbCamera) queued.get(i)).getSetting(slots.get(i)));
			}
		}
	}

	private static boolean supports(NbCamera camera, String slot) {
		switch (slot) {
		case "nbCameraContrast":
			return camera.isContrastSupported();
		case "nbCameraFlip":
			return camera.isFlipSupported();
		case "nbGammaCorrection":
			return camera.isGammaSupported();
		case "nbTVFormatMode":
		case "nbTVSourceMode":
			return camera.isTVInputSupported();
		default:
			return SLOTS.contains(slot);
		}
	}

	/** A picture from a camera variable of an appliance, in one of the camera's modes. */
	private void cameraImage(Request request, DataOutputStream reply) throws Exception {
		String botId = request.get("botId"), cameraId = request.get("nbDeviceID");
		fetched(cameraId);
		if (botId == null || server.appliances.silent.contains(botId)) {
			throw new Refused(504, "camera.appliance.no.answer");
		}
		Variable camera = server.appliances.variables(botId).get(cameraId);
		if (!(camera instanceof NbCamera)) {
			throw new Refused(404, "camera.unknown");
		}
		for (int i = 0; i < ((NbCamera) camera).getModeCount(); i++) {
			CameraMode mode = new CameraMode((NbCamera) camera, i);
			if (mode.getId().equals(request.get("cameraMode"))) {
				picture(cameraId, mode.getWidth(), mode.getHeight(), reply);
				return;
			}
		}
		throw new Refused(400, "camera.mode.unsupported");
	}

	private void fetched(String cameraId) {
		fetches.computeIfAbsent(String.valueOf(cameraId), k -> new CopyOnWriteArrayList<Long>()).add(System.currentTimeMillis());
	}

	/** Writes the time, the length and a PNG picture of the size: the camera's colour with a bar that moves with the time. */
	private static void picture(String cameraId, int width, int height, DataOutputStream reply) throws IOException {
		long time = System.currentTimeMillis();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int[] row = new int[width];
		int colour = cameraId.hashCode() & 0x7F7F7F, bar = (int) (time / 40 % width);
		for (int x = 0; x < width; x++) {
			row[x] = Math.abs(x - bar) < 8 ? 0xFFFFFF : colour + x * 128 / width;
		}
		for (int y = 0; y < height; y++) {
			image.setRGB(0, y, width, 1, row, 0, width);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		reply.writeLong(time);
		reply.writeInt(png.size());
		png.writeTo(reply);
	}

	private static boolean flag(Request request, String name) throws Refused {
		return request.get(name) != null && Boolean.TRUE.equals(request.xml(name));
	}
}
