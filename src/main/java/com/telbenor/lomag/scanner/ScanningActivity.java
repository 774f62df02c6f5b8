/*
 * Scanner screen that takes each code decoded by the capture base class and handles it according
 * to the scan type read from AppSettings. A code can be saved at once to the history file named by
 * the "file_id" extra, passed to a count or measurement dialog, paired with the next scan as a
 * serial record, or collected as one of several custom fields. scanDisabled and scanAllowed gate
 * decoding: handleDecode sets scanDisabled, and prepareNextScan clears it, either directly or from
 * the dialog callbacks. In new-item mode the code goes back to the caller as the "new_item"
 * result. Flash, auto-scan and orientation are toggled from the action bar and persisted in
 * AppSettings.
 */
package com.telbenor.lomag.scanner;

import timer.ScanTimerTask;

import camera.CameraManager;

import com.google.zxing.Result;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.adapter.CustomTypesAdapter;
import app.crash.CrashReporter;
import app.fragments.MeasurementDialog;
import app.fragments.ValueInputDialog;
import app.res.IconIds;
import app.res.MiscIds;
import app.res.TextIds;
import app.res.ViewIds;

import java.util.ArrayList;
import java.util.Timer;

import jim.h.common.android.lib.zxing.CaptureActivity;

import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;

import model.BarcodeCode;
import model.CountedCode;
import model.NumberItem;
import model.SerialCode;

/**
 * Scanner screen that stores each decoded code into the history file given by "file_id", according
 * to the configured scan type. Type 0 stores a barcode, 1 a count, 2 a measurement, 3 a pair of
 * serial codes and 5 custom fields. In new-item mode it returns the code to the caller instead.
 */
public class ScanningActivity extends CaptureActivity
		implements MeasurementDialog.MeasurementDialogListener, ValueInputDialog.ValueInputListener, View.OnClickListener {
	/**
	 * History file id that every saved row is inserted under; it is -1 when the launching intent
	 * has no "file_id".
	 */
	private long fileId;
	private String fileName;
	/**
	 * Code from the latest decode, set before the scan gate is checked; the dialog callbacks save
	 * against it, so it must stay unchanged until the dialog returns.
	 */
	private String lastBarcode;
	/**
	 * Field names for custom mode, read but never assigned in this class; in scan type 5 its size
	 * is how many codes are collected before the screen finishes.
	 */
	public static ArrayList scannedFieldNames;
	/**
	 * Static, so a task scheduled by an earlier instance survives recreation; onCreate hands it
	 * the new activity through setActivity.
	 */
	static ScanTimerTask scanTask;
	// scan types
	private int scanType, autoScannedCount;
	/**
	 * Custom-mode codes in scan order; created by setupAutoScanMode, and it stays null when that
	 * method does not switch to type 5.
	 */
	private ArrayList autoScannedElements;
	// timer scan
	private long scanDelay = 2000;
	/**
	 * Created in onCreate; prepareNextScan posts through it, so it must exist before any decode or
	 * dialog callback arrives.
	 */
	private Handler handler;
	// serial code numbers
	private String serialFirstCode;
	/**
	 * True between the first and second code of a serial pair; it picks the prompt shown by
	 * prepareNextScan.
	 */
	private boolean serialPending;
	// flash
	private boolean hasFlash, flashOn;
	// new stock item mode
	private boolean newItemMode = false;
	// torch state
	private boolean torchRequested = false;
	// scans automation mode
	private boolean autoScan = true;
	/**
	 * With auto-scan off, scanAllowed must be true for a decode to be processed. scanDisabled
	 * blocks decoding from the moment a code is handled until prepareNextScan's runnable runs.
	 */
	private boolean scanAllowed = false, scanDisabled = false;
	/**
	 * 0 lets the user setting decide, 1 is portrait and 2 is landscape; the same numbering drives
	 * the menu icon.
	 */
	private int orientationMode = 0;

	// camera
	private Camera camera;
	/**
	 * Refetched from the camera on every flash attempt, so it only reflects the most recent read.
	 */
	Camera.Parameters cameraParameters;

	/**
	 * onCreate uses this on API 23 and later to decide whether to request the camera permission.
	 */
	private boolean hasCameraPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The up arrow is shown, but getParentActivityIntent turns it into a back press; the title is
	 * blanked.
	 */
	private void initActionBar() {
		Log.i("LoMagScannerApp", "ScanningActivity - initActionBar");
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("");
	}

	/**
	 * Each save helper opens its own database, inserts one row under fileId and closes it again,
	 * so no connection is held between scans.
	 */
	private void saveBarcodeItem(String barcodeValue) {
		BarcodeCode code = new BarcodeCode(barcodeValue);

		ScanningHistoryDatabase db = new ScanningHistoryDatabase(this);
		db.insertCodeRow(code, fileId);
		db.close();
	}

	/**
	 * The count is the value entered in ValueInputDialog for lastBarcode.
	 */
	private void saveCountItem(String barcodeValue, double count) {
		CountedCode code = new CountedCode(barcodeValue, count);

		ScanningHistoryDatabase db = new ScanningHistoryDatabase(this);
		db.insertCodeRow(code, fileId);
		db.close();
	}

	/**
	 * Length and width come from MeasurementDialog; the last constructor argument is passed as an
	 * empty string.
	 */
	private void saveMeasurementItem(String codeValue, double length, double width) {
		NumberItem item = new NumberItem(codeValue, length, width, "");
		ScanningHistoryDatabase db = new ScanningHistoryDatabase(this);
		db.insertCodeRow(item, fileId);
		db.close();
	}

	/**
	 * A is the first scanned code of the pair and B the second.
	 */
	private void saveSerialItem(String codeValueA, String codeValueB) {
		SerialCode code = new SerialCode(codeValueA, codeValueB);

		ScanningHistoryDatabase db = new ScanningHistoryDatabase(this);
		db.insertCodeRow(code, fileId);
		db.close();
	}

	/**
	 * Overrides the scan type from settings with 5 when multi-scan is on and scannedFieldNames has
	 * at least one entry, then resets the counter and list. onCreate calls it after getMode, so
	 * this override is the one that sticks.
	 */
	private void setupAutoScanMode(AppSettings settings) {
		Log.i("LoMagScannerApp", "Scanning Activity - setDataForAutoScanInCustomMode");
		if (settings.isMultiScan(true) == true) {
			if (scannedFieldNames != null) {
				if (!scannedFieldNames.isEmpty()) {
					Log.i("LoMagScannerApp",
							"Scanning Activity - setDataForAutoScanInCustomMode - autoScanModeIsTrue");

					scanType = 5;
					autoScannedCount = 0;
					autoScannedElements = new ArrayList();
				}
			}
		}
	}

	/**
	 * Any value other than 0, 1 or 2 leaves the requested orientation as it was.
	 */
	private void applyOrientation(int mode) {
		switch (mode) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
	}

	private void updateOrientationIcon(int mode, MenuItem item) {
		Resources res = this.getResources();
		switch (mode) {
		case 0:
			item.setIcon(res.getDrawable(IconIds.orientationAuto));
			break;
		case 1:
			item.setIcon(res.getDrawable(IconIds.orientationPortrait));
			break;
		case 2:
			item.setIcon(res.getDrawable(IconIds.orientationLandscape));
			break;
		}
	}

	/**
	 * Each call creates a new Timer whose first run comes after scanDelay ms (2000 unless settings
	 * give another delay), then repeats every 1000 ms.
	 */
	private void startScanTask() {
		scanTask = new ScanTimerTask(this);
		Timer timer = new Timer();
		timer.schedule(scanTask, scanDelay, 1000);
	}

	/**
	 * The flashOn guard makes repeated calls do nothing once the flash is recorded as off.
	 */
	private void turnFlashOff() {
		if (flashOn == true) {
			camera = CameraManager.getInstance().getCamera();
			boolean isEnabled = false;
			// At most 101 attempts: on attempt 101, t exceeds 100 and isEnabled is set before the
			// try, so the loop ends whatever that attempt does.
			int t = 0;
			// retry up to 100 times while the camera rejects the parameters
			while (!isEnabled) {
				t++;
				if (t > 100) {
					isEnabled = true;
				}
				try {
					if (camera != null) {
						cameraParameters = camera.getParameters();
					}
					// A null camera or parameter set returns at once and leaves flashOn unchanged.
					if (camera == null)
						return;

					if (cameraParameters == null)
						return;

					// The mode is only changed when the camera reports one, but setParameters
					// still runs and flashOn still becomes false.
					if (cameraParameters.getFlashMode() != null) {
						cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					}

					camera.setParameters(cameraParameters);
					flashOn = false;
					isEnabled = true;
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Mirror of turnFlashOff. Torch mode keeps the LED lit continuously rather than firing it per
	 * frame, and the same retry count applies.
	 */
	private void turnFlashOn() {
		if (flashOn == false) {
			camera = CameraManager.getInstance().getCamera();
			boolean isEnabled = false;

			int t = 0;
			// retry up to 100 times while the camera rejects the parameters
			while (!isEnabled) {
				t++;
				if (t > 100) {
					isEnabled = true;
				}
				try {
					if (camera != null) {
						cameraParameters = camera.getParameters();
					}
					if (camera == null)
						return;

					if (cameraParameters == null)
						return;

					if (cameraParameters.getFlashMode() != null) {
						cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					}

					camera.setParameters(cameraParameters);
					flashOn = true;
					isEnabled = true;
				} catch (Exception ex) {
				}
			}
		}
	}

	// handle code
	@Override
	public void handleDecode(Result result, Bitmap rawResult) {
		// Called by the capture base for every decoded result; while scanDisabled is true, the
		// result is dropped without touching any state.
		Log.i("LoMagScannerApp", "is scanned disabled:" + scanDisabled + ", type:" + scanType);
		if (scanDisabled == false) {
			String lastScannedBarcode = result.getText();
			lastBarcode = lastScannedBarcode;
			Log.i("LoMagScannerApp", "ScanningActivity - handleDecode - code: " + lastScannedBarcode
					+ " type: " + scanType);

			// A decode is processed when the start button allowed it or auto-scan is on. Otherwise
			// decoding resumes through prepareNextScan and nothing is saved, though lastBarcode
			// has already changed.
			if (scanAllowed != false || autoScan != false) {
				// Both flags are set first so that a second decode cannot re-enter before this one
				// is handled. In manual mode the user must press start again for each code.
				scanDisabled = true;
				scanAllowed = false;
				super.handleDecode(result, rawResult);

				// New-item mode returns the code to the caller straight away, except in custom
				// mode, which keeps collecting fields.
				if (newItemMode != false && scanType != 5) {
					Log.i("LoMagScannerApp",
							"Scanning Activity - handleDecode - the code is scanned for adding a new stock item");
					// return the scanned code to the stock management.
					Intent replyIntent = new Intent();
					replyIntent.putExtra("new_item", lastScannedBarcode);
					setResult(Activity.RESULT_OK, replyIntent);
					finish();
				} else {
					Log.i("LoMagScannerApp",
							"Scanning Activity - handleDecode - the code is scanned NOT for adding a new stock item");
					// main fragment manager
					FragmentManager fragmentManager = getSupportFragmentManager();
					Bundle args = new Bundle();
					String lastScanned = String.format(getResources().getString(TextIds.lastScannedCode),
							lastScannedBarcode);
					statusText.setText(lastScanned);

					switch (scanType) {
					// barcode
					case 0:
						Log.i("LoMagScannerApp", "Scanning Activity - handleDecode - the code is type barcode");

						// saves the barcode value to database
						saveBarcodeItem(lastScannedBarcode);
						break;
					// count
					case 1: {
						// show value dialog
						Log.i("LoMagScannerApp", "Scanning Activity - handleDecode - the code is type count");

						// Decoding stays disabled until the dialog reports back through
						// onValueConfirmed, onValueSaved or onDismissed.
						DialogFragment dialog = new ValueInputDialog();
						args.putInt("type_tag", scanType);
						args.putString("barcode", lastScannedBarcode);
						dialog.setArguments(args);
						dialog.show(fragmentManager, "dialog");
					}

						break;
					// price
					case 2: {
						// show value dialog
						Log.i("LoMagScannerApp", "Scanning Activity - handleDecode - the code is type price");

						// Its results arrive through onConfirmValues, onSkipValues or
						// onDismissRequested, which either save and continue or leave.
						DialogFragment dialog = new MeasurementDialog();
						args.putInt("type_tag", scanType);
						args.putString("barcode", lastScannedBarcode);
						dialog.setArguments(args);
						dialog.show(fragmentManager, "dialog");
					}
						break;
					// serial
					case 3:
						Log.i("LoMagScannerApp", "Scanning Activity - handleDecode - the code is type serial");
						// first code value
						if (serialPending == false) {
							serialPending = true;
							String firstCodeText = String.format(
									getResources().getString(TextIds.serialFirstCode), lastScannedBarcode);
							statusText.setText(firstCodeText);
							this.serialFirstCode = lastScannedBarcode;
						} else {
							// last code value
							serialPending = false;
							String secondCodeText = String.format(
									getResources().getString(TextIds.serialCodePair), serialFirstCode,
									lastScannedBarcode);
							statusText.setText(secondCodeText);
							saveSerialItem(serialFirstCode, lastScannedBarcode);
						}
						break;

					// custom
					case 5: {
						// This relies on setupAutoScanMode having created autoScannedElements;
						// type 5 is only set there.
						int nrOfFields = scannedFieldNames.size();
						Log.i("LoMagScannerApp", "Scanning Activity - handleDecode - the code is type custom"
								+ " in auto scan mode");
						Log.i("LoMagScannerApp", "Scanning Activity - handleDecode -autoScannedElementsNr: "
								+ autoScannedCount + " scannedFieldNamesSize:" + nrOfFields);

						autoScannedElements.add(lastScannedBarcode);
						autoScannedCount++;
						// The static list shared with CustomTypesAdapter is created on first use
						// and appended to on every custom scan; nothing here clears it.
						if (CustomTypesAdapter.scannedCodes == null) {
							CustomTypesAdapter.scannedCodes = new ArrayList();
						}
						CustomTypesAdapter.scannedCodes.add(lastScannedBarcode);
						Log.i("LoMagScannerApp", "Scanning Activity - handleDecode - customAutoScannedElements:"
								+ CustomTypesAdapter.scannedCodes);

						// Example: with three field names, the third scan makes the count 3, and 3
						// >= 3 finishes the screen with that code as "new_item". Every code is in
						// CustomTypesAdapter.scannedCodes.
						if (autoScannedCount >= nrOfFields) {
							Log.i("LoMagScannerApp",
									"Scanning Activity - handleDecode - last code scanned - finishing activity");
							Intent replyIntent = new Intent();
							replyIntent.putExtra("new_item", lastScannedBarcode);
							setResult(Activity.RESULT_OK, replyIntent);
							finish();
						}
					}
						break;
					}

					// Types 0, 3 and 5 do not wait for a dialog, so they schedule the
					// ScanTimerTask; types 1 and 2 continue from the dialog callbacks.
					switch (scanType) {
					case 0:
					case 3:
					case 5:
						startScanTask();
						break;
					}
				}
			} else {
				// A decode refused by the gate still re-arms decoding, so the camera keeps
				// scanning.
				prepareNextScan();
			}
		}
	}

	@Override
	public void initCamera(SurfaceHolder surfaceHolder) {
		// The saved flash setting is applied after the base camera setup, each time the camera is
		// initialised.
		super.initCamera(surfaceHolder);
		AppSettings settings = new AppSettings(this);
		if (settings.isFlashEnabled() == true) {
			turnFlashOn();
		} else {
			turnFlashOff();
		}
	}

	@Override
	protected void resetStatusView() {
		// Keeps the status line visible whenever the base resets its views.
		statusText.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.VISIBLE);

	}

	/**
	 * Confirming a count saves it and continues scanning; onValueSaved saves and closes the screen
	 * instead.
	 */
	@Override
	public void onValueConfirmed(double value) {
		saveCountItem(lastBarcode, value);
		prepareNextScan();
	}

	@Override
	public void onValueSaved(double value) {
		saveCountItem(lastBarcode, value);
		finish();
	}

	@Override
	public void onDismissed() {
		prepareNextScan();
	}

	/**
	 * Saves the measurement and closes the screen, while onConfirmValues saves and keeps scanning.
	 */
	@Override
	public void onSkipValues(double length, double width) {
		saveMeasurementItem(lastBarcode, length, width);
		finish();
	}

	@Override
	public void onDismissRequested() {
		prepareNextScan();
	}

	@Override
	public void onConfirmValues(double length, double width) {
		saveMeasurementItem(lastBarcode, length, width);
		prepareNextScan();
	}

	/**
	 * Posts to the handler created in onCreate, so restartDecoding and the text updates run on
	 * that thread even when called elsewhere. Example: with three custom fields and one scanned,
	 * the prompt names field index 1.
	 */
	public void prepareNextScan() {
		Runnable r = new Runnable() {
			public void run() {
				Log.i("LoMagScannerApp", "start next scan!");
				restartDecoding();
				// Cleared inside the runnable, so decodes stay ignored until the posted work
				// actually runs.
				scanDisabled = false;
				if (serialPending) {
					String sourceText = getResources().getString(TextIds.scanSecondSerialCode);
					statusText.setText(sourceText);
				} else if (scanType == 5) {
					int scannedFieldItemsSize = scannedFieldNames.size();
					if (scannedFieldItemsSize > autoScannedCount) {
						statusText.setText(String.format(getString(TextIds.scanCustomField),
								scannedFieldNames.get(autoScannedCount)));
					} else {
						String sourceText = getResources().getString(TextIds.scanNextCode);
						statusText.setText(sourceText);
					}
				} else {
					String sourceText = getResources().getString(TextIds.scanNextCode);
					statusText.setText(sourceText);
				}
			}
		};
		handler.post(r);
	}

	@Override
	public Intent getParentActivityIntent() {
		// Up navigation goes through onBackPressed so the flash is turned off; returning null
		// supplies no parent intent.
		onBackPressed();
		return null;
	}

	@Override
	public void onBackPressed() {
		// The torch is switched off before leaving, so the LED does not stay lit after the screen
		// closes.
		turnFlashOff();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// backButton is a view set up by the base class.
		if (v == backButton) {
			onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("LoMagScannerApp", "Scanning Activity - onCreate");

		// Replaces the default uncaught-exception handler for every thread in the process.
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));

		Intent newIntent = this.getIntent();
		this.fileId = newIntent.getLongExtra("file_id", -1);
		this.fileName = newIntent.getStringExtra("file_name");
		this.newItemMode = newIntent.getBooleanExtra("new_item", false);
		Log.i("LoMagScannerApp",
				"ScanningActivity - onCreate - intentData - fileId: " + this.fileId + " name:"
						+ this.fileName + " newItemMode:" + this.newItemMode);

		AppSettings settings = new AppSettings(this);
		// Saved state takes precedence over the stored setting, so a recreated screen keeps the
		// orientation it had.
		if (savedInstanceState != null) {
			orientationMode = savedInstanceState.getInt("orientation_mode");
		} else {
			orientationMode = settings.getOrientationMode();
		}
		applyOrientation(orientationMode);

		scanDisabled = false;
		// scanDisabled is reset before this, so a recreated screen always accepts decodes;
		// lastBarcode and the two scan flags come back from the bundle.
		if (savedInstanceState != null) {
			lastBarcode = savedInstanceState.getString("barcode");
			scanAllowed = savedInstanceState.getBoolean("is_allowed");
			autoScan = savedInstanceState.getBoolean("auto_scan");
			Log.i("LoMagScannerApp", "lastBarcode:" + lastBarcode + ", isScanAllowed:" + scanAllowed);
		} else {
			// First launch reads auto-scan (default true) and orientation, then writes both back
			// so the settings hold explicit values.
			autoScan = settings.isAutoScanEnabled(true);
			settings.setAutoScanEnabled(autoScan);
			orientationMode = settings.getOrientationMode();
			settings.setOrientationMode(orientationMode);
		}
		// Scan type and delay are read from settings even on recreation.
		scanType = settings.getMode();
		scanDelay = settings.getDelay();

		handler = new Handler();
		serialPending = false;

		setupAutoScanMode(settings);
		// Custom mode starts by prompting for the first field name; setupAutoScanMode only picks
		// type 5 when the list is non-empty.
		if (scanType == 5) {
			String sourceText = getString(TextIds.scanCustomField);
			statusText.setText(String.format(sourceText, scannedFieldNames.get(0)));
		} else {
			String sourceText = getResources().getString(TextIds.scanNextCode);
			statusText.setText(sourceText);
		}

		if (autoScan == true) {
			startButton.setVisibility(View.GONE);
			scanAllowed = true;
		}

		// Each press permits one decode, because handleDecode clears scanAllowed again.
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Log.i("LoMagScannerApp", "Scanning Activity - startScanButton - onClickListener");
				scanAllowed = true;
			}
		});

		hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		Log.i("LoMagScannerApp", "ScanningActivity - onCreate - hasFlash: " + hasFlash);

		initActionBar();

		if (scanTask != null) {
			scanTask.setActivity(this);
		}

		// The outcome arrives in onRequestPermissionsResult under request code 1001.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasCameraPermission()) {
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 1001);
			}
		}
	}

	@Override
	// inflates actionbar menu
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// Devices without a camera flash get the menu variant without the flash item.
		if (hasFlash == true) {
			inflater.inflate(MiscIds.scanningMenuWithFlash, menu);
		} else {
			inflater.inflate(MiscIds.scanningMenu, menu);
		}
		// Opening history is hidden in new-item mode.
		if (newItemMode != false) {
			MenuItem viewLogButton = menu.findItem(ViewIds.history);
			viewLogButton.setVisible(false);
		}

		MenuItem startScanButton = menu.findItem(ViewIds.autoScan);
		// Only the off icon is set here; the on state keeps the icon from the menu resource.
		if (autoScan == false) {
			startScanButton.setIcon(IconIds.autoScanOff);
		}

		AppSettings settings = new AppSettings(this);
		// Building the menu also applies the saved flash setting to the camera.
		if (hasFlash == true) {
			MenuItem startFlashButton = menu.findItem(ViewIds.flash);
			if (settings.isFlashEnabled() != false) {
				startFlashButton.setIcon(IconIds.flashOn);
				turnFlashOn();
			} else {
				startFlashButton.setIcon(IconIds.flashOff);
				turnFlashOff();
			}
		}

		MenuItem orientationButton = menu.findItem(ViewIds.orientation);
		updateOrientationIcon(orientationMode, orientationButton);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.history) {
			Intent newIntent = new Intent(this, HistoryDetailsActivity.class);
			newIntent.putExtra("file_id", fileId);
			newIntent.putExtra("file_name", fileName);
			newIntent.putExtra(HistoryDetailsActivity.EXTRA_FROM_SCAN, true);
			startActivity(newIntent);
		} else if (item.getItemId() == ViewIds.flash) {
			// Records the requested torch state before toggling.
			torchRequested = !flashOn;
			AppSettings settings = new AppSettings(this);
			if (hasFlash == true) {
				// The new state is persisted before it is applied to the camera.
				settings.setFlashEnabled(!flashOn);

				if (flashOn == true) {
					item.setIcon(IconIds.flashOff);
					turnFlashOff();
				} else {
					item.setIcon(IconIds.flashOn);
					turnFlashOn();
				}
			}
		} else if (item.getItemId() == ViewIds.autoScan) {
			AppSettings settings = new AppSettings(this);
			// The stored setting is toggled and the field follows it, so field and setting end up
			// equal.
			boolean autoWasOn = settings.isAutoScanEnabled(true);
			settings.setAutoScanEnabled(!autoWasOn);
			autoScan = !autoWasOn;
			if (autoScan == true) {
				startButton.setVisibility(View.GONE);
				scanAllowed = true;
				item.setIcon(IconIds.autoScanOn);
			} else {
				startButton.setVisibility(View.VISIBLE);
				scanAllowed = false;
				item.setIcon(IconIds.autoScanOff);
			}
		} else if (item.getItemId() == ViewIds.orientation) {
			AppSettings settings = new AppSettings(this);
			int currentOrientation = settings.getOrientationMode();
			// Cycles 0 → 1 → 2 → 0; from 2, (2 + 1) % 3 gives 0.
			int newOrientation = (currentOrientation + 1) % 3;
			settings.setOrientationMode(newOrientation);
			orientationMode = newOrientation;
			updateOrientationIcon(orientationMode, item);
			applyOrientation(orientationMode);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1001: {
				// On a grant the activity restarts with its own intent so the camera is set up
				// with permission; a denial leaves through back handling.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.i(ScanningActivity.class.getName(), "camera permissions granted");
					finish();
					startActivity(getIntent());
				} else {
					Log.w(ScanningActivity.class.getName(), "no camera permissions");
					onBackPressed();
				}
				return;
			}
		}

	}

	@Override
	protected void onResume() {
		// Returning to the screen in auto mode lets decodes through again.
		if (autoScan == true) {
			scanAllowed = true;
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// "barcode", "auto_scan", "is_allowed" and "orientation_mode" are the keys onCreate reads
		// back.
		outState.putString("barcode", lastBarcode);
		outState.putBoolean("auto_scan", autoScan);
		outState.putBoolean("is_allowed", scanAllowed);
		outState.putBoolean("is_flash", flashOn);
		outState.putBoolean("is_disabled", scanDisabled);
		outState.putInt("orientation_mode", orientationMode);
	}

	@Override
	public void onStart() {
		Log.i("LoMagScannerApp", "Scanning Activity - onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.i("LoMagScannerApp", "Scanning Activity - onStop");
		super.onStop();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Resetting flashOn lets the next turnFlashOn pass its guard and reapply the torch to the
		// camera.
		flashOn = false;
		super.surfaceChanged(holder, format, width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Same reset as surfaceChanged, so a new surface does not leave flashOn claiming the torch
		// is still lit.
		flashOn = false;
		super.surfaceCreated(holder);
	}
}
