// Stand-in for the camera library's CameraMode: one capture resolution of a camera.
package com.netbotz.camera;

import com.netbotz.parser.variable.NbCamera;

import java.io.Serializable;

public class CameraMode implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The standard modes, smallest first: a camera with n modes has the first n of them. */
	private static final Object[][] STANDARD = {
		{ "QQVGA", "160x120", 160, 120 },
		{ "QVGA", "320x240", 320, 240 },
		{ "VGA", "640x480", 640, 480 },
		{ "SVGA", "800x600", 800, 600 },
		{ "EVGA", "1024x768", 1024, 768 },
		{ "XVGA", "1280x1024", 1280, 1024 } };

	private final String id;
	private final String label;
	private final int width;
	private final int height;

	public CameraMode(String id, String label, int width, int height) {
		this.id = id;
		this.label = label;
		this.width = width;
		this.height = height;
	}

	/** Mode number {@code index} of the camera (0 = smallest), clamped to the modes it has. */
	public CameraMode(NbCamera camera, int index) {
		this(STANDARD[Math.max(0, Math.min(index, Math.min(camera.getModeCount(), STANDARD.length) - 1))]);
	}

	private CameraMode(Object[] mode) {
		this((String) mode[0], (String) mode[1], (Integer) mode[2], (Integer) mode[3]);
	}

	/** The name the server knows the mode by (sent as the cameraMode parameter). */
	public String getId() {
		return id;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return id + " (" + label + ", " + width + "x" + height + ")";
	}
}
