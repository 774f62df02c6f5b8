/*
 * Stand-in for the capture library's CaptureActivity (the library is not served; the camera is a
 * device). It shows a preview surface, a status text and back and start buttons, opens the camera
 * through CameraManager, decodes its preview frames with zxing core (only the formats of the
 * intent's SCAN_FORMATS when given) and hands each decode to handleDecode on the main thread. After
 * a decode it waits until restartDecoding re-arms it.
 */
package jim.h.common.android.lib.zxing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import camera.CameraManager;

public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/** The status panel. */
	protected View statusView;
	/** The status text. */
	protected TextView statusText;
	/** The back button. */
	protected View backButton;
	/** The start button of manual scanning. */
	protected View startButton;

	private SurfaceView preview;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean armed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		String formats = getIntent().getStringExtra("SCAN_FORMATS");
		if (formats != null) {
			List<BarcodeFormat> possible = new ArrayList<BarcodeFormat>();
			for (String format : formats.split(",")) {
				possible.add(BarcodeFormat.valueOf(format.trim()));
			}
			hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
		}
		reader.setHints(hints);

		FrameLayout root = new FrameLayout(this);
		preview = new SurfaceView(this);
		root.addView(preview);
		LinearLayout panel = new LinearLayout(this);
		panel.setOrientation(LinearLayout.VERTICAL);
		statusText = new TextView(this);
		panel.addView(statusText);
		Button back = new Button(this);
		back.setText(android.R.string.cancel);
		Button start = new Button(this);
		start.setText(android.R.string.ok);
		panel.addView(back);
		panel.addView(start);
		root.addView(panel);
		statusView = panel;
		backButton = back;
		startButton = start;
		if (this instanceof View.OnClickListener) {
			backButton.setOnClickListener((View.OnClickListener) this);
		}
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetStatusView();
		preview.getHolder().addCallback(this);
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			initCamera(preview.getHolder());
		}
	}

	@Override
	protected void onPause() {
		CameraManager.getInstance().close();
		super.onPause();
	}

	/**
	 * Starts the camera preview on the holder, once.
	 */
	public void initCamera(SurfaceHolder surfaceHolder) {
		if (CameraManager.getInstance().getCamera() != null) {
			return;
		}
		Camera camera = CameraManager.getInstance().open();
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	/**
	 * Shows the status views again.
	 */
	protected void resetStatusView() {
		statusView.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-arms decoding after a decode.
	 */
	public void restartDecoding() {
		armed = true;
	}

	/**
	 * A decoded code; the subclass decides what it means.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!armed) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Reads the whole frame, while the ZXing capture screen crops to the framing rectangle
		// shown over the preview.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			armed = false;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The bitmap is always null here, while the ZXing capture screen hands over a
					// greyscale picture of the decoded code.
					handleDecode(result, null);
				}
			});
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		} finally {
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		initCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
