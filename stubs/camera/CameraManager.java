/*
 * Stand-in for the capture library's camera manager (the library is not served; the camera is a
 * device). It opens android.hardware.Camera and hands the open camera out.
 */
package camera;

import android.hardware.Camera;

public final class CameraManager {
	private static final CameraManager INSTANCE = new CameraManager();
	private Camera camera;

	private CameraManager() {
	}

	public static CameraManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The open camera, or null while none is open.
	 */
	public Camera getCamera() {
		return camera;
	}

	public Camera open() {
		if (camera == null) {
			camera = Camera.open();
		}
		return camera;
	}

	public void close() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
