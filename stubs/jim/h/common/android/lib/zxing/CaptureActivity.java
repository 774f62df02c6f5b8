/*
 * Stand-in for the capture library's CaptureActivity (the library is not served; the camera is a
 * device). It shows a preview surface, a status text and back and start buttons, opens the camera
 * through CameraManager, decodes its preview frames with zxing core (only the formats of the
 * intent's SCAN_FORMATS when given) and hands each decode to S0 on the main thread. After a decode
 * it waits until X0 re-arms it.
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
	protected View E;
	/** The status text. */
	protected TextView F;
	/** The back button. */
	protected View G;
	/** The start button of manual scanning. */
	protected View I;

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
		F = new TextView(this);
		panel.addView(F);
		Button back = new Button(this);
		back.setText(android.R.string.cancel);
		Button start = new Button(this);
		start.setText(android.R.string.ok);
		panel.addView(back);
		panel.addView(start);
		root.addView(panel);
		E = panel;
		G = back;
		I = start;
		if (this instanceof View.OnClickListener) {
			G.setOnClickListener((View.OnClickListener) this);
		}
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		W0();
		preview.getHolder().addCallback(this);
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			T0(preview.getHolder());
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
	public void T0(SurfaceHolder surfaceHolder) {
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
	protected void W0() {
		E.setVisibility(View.VISIBLE);
	}

	/**
	 * Re-arms decoding after a decode.
	 */
	public void X0() {
		armed = true;
	}

	/**
	 * A decoded code; the subclass decides what it means.
	 */
	public void S0(Result result, Bitmap barcode) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!armed) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			final Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			armed = false;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					S0(result, null);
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
		T0(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
