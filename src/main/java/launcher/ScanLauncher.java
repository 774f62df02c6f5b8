/*
 * Builds the intent that opens ScanningActivity for one file. The intent carries the file's id and
 * name and, from the settings, a comma-separated list of the barcode formats the user left
 * enabled.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;

import com.telbenor.lomag.scanner.ScanningActivity;

import options.ScanOptions;
import scanner.history.AppSettings;

/**
 * Starts the scanning screen for a file.
 */
public abstract class ScanLauncher {
	/**
	 * The settings' format names; DATAMATRIX is zxing's DATA_MATRIX.
	 */
	private static final String[] FORMATS = {"QR_CODE", "DATAMATRIX", "UPC_E", "UPC_A", "EAN_8", "EAN_13",
			"CODE_39", "CODE_128", "ITF", "PDF_417", "CODE_93"};

	/**
	 * The scan type is read from the settings by the scanning screen, so mode is not passed on.
	 */
	public static void launchScan(Activity activity, ScanOptions options, long fileId, String fileName, int mode) {
		// Clearing the static field-name list first keeps a list set by an earlier multi-field
		// scan from carrying into this one.
		ScanningActivity.scannedFieldNames = null;
		Intent intent = new Intent(activity, ScanningActivity.class);
		intent.putExtra("file_id", fileId);
		intent.putExtra("file_name", fileName);
		String formats = getScanFormats(new AppSettings(activity));
		// With no enabled format the extra is left out rather than sent empty.
		if (formats != null) {
			intent.putExtra("SCAN_FORMATS", formats);
		}
		activity.startActivity(intent);
	}

	/**
	 * The enabled formats as zxing format names, comma separated, or null when none is enabled.
	 */
	public static String getScanFormats(AppSettings settings) {
		StringBuilder formats = new StringBuilder();
		for (String format : FORMATS) {
			if (settings.isFormatEnabled(format)) {
				// A comma goes before every name but the first, and names follow the order of
				// FORMATS; with only DATAMATRIX and EAN_13 enabled the result is
				// DATA_MATRIX,EAN_13.
				formats.append(formats.length() > 0 ? "," : "").append(format.equals("DATAMATRIX") ? "DATA_MATRIX" : format);
			}
		}
		return formats.length() > 0 ? formats.toString() : null;
	}
}
