/*
 * Reads and writes the app's settings in the private SharedPreferences file named settings. Every
 * getter supplies its own default, and every setter goes through put, which picks the typed editor
 * call from the value's runtime class.
 */
package scanner.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

/**
 * The app's settings in SharedPreferences.
 */
public class AppSettings {
	private static final String FULL_VERSION = "full_version";
	private static final String MODE = "mode";
	private static final String SELECTED_FILE = "selected_file";
	private static final String EXPORT_FOLDER = "export_folder";
	private static final String EXPORT_EXTENSION = "export_extension";
	private static final String DELAY = "delay";
	private static final String AUTO_SCAN = "auto_scan";
	private static final String FLASH = "flash";
	private static final String ORIENTATION = "orientation";
	private static final String FORMAT = "format_";
	private static final String EMAIL = "email";
	private static final String LAST_DIRECTORY = "last_directory";
	private static final String SAVE = "save";

	private final SharedPreferences preferences;

	public AppSettings(Context context) {
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * Boolean, Integer and Long values get their typed calls; anything else is cast to String, so
	 * a value of another class would throw ClassCastException.
	 */
	private void put(String key, Object value) {
		SharedPreferences.Editor editor = preferences.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, (String) value);
		}
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a getter called right after sees the new value.
		editor.apply();
	}

	public boolean readFullVersion(boolean defaultValue) {
		return preferences.getBoolean(FULL_VERSION, defaultValue);
	}

	/**
	 * saveFullVersion and setFullVersion write the same key and can be used interchangeably.
	 */
	public void saveFullVersion(boolean fullVersion) {
		put(FULL_VERSION, fullVersion);
	}

	public void setFullVersion(boolean fullVersion) {
		put(FULL_VERSION, fullVersion);
	}

	/**
	 * The scan type: 0 barcode, 1 count, 2 measurement, 3 serial, 4 custom records.
	 */
	public int getMode() {
		return preferences.getInt(MODE, 0);
	}

	public void setMode(int mode) {
		put(MODE, mode);
	}

	/**
	 * -1 when no file is selected.
	 */
	public long getSelectedFile() {
		// setSelectedFile takes a long, which boxes to Long and goes through putLong; reading the
		// key with getLong depends on that stored type.
		return preferences.getLong(SELECTED_FILE, -1);
	}

	public void setSelectedFile(long fileId) {
		put(SELECTED_FILE, fileId);
	}

	public Uri getExportFolder() {
		String uri = preferences.getString(EXPORT_FOLDER, null);
		return uri == null ? null : Uri.parse(uri);
	}

	public void saveExportFolder(Uri uri) {
		// The Uri is stored in its string form and parsed back by getExportFolder, which returns
		// null when none was saved.
		put(EXPORT_FOLDER, uri.toString());
	}

	/**
	 * The export extension, ".xls" or ".csv", as the settings spinner shows it.
	 */
	public String getExportExtension() {
		return preferences.getString(EXPORT_EXTENSION, ".xls");
	}

	public void setExportExtension(String extension) {
		put(EXPORT_EXTENSION, extension);
	}

	/**
	 * Milliseconds before the next scan.
	 */
	public long getDelay() {
		// Defaults to 2000 ms; setDelay stores a Long, which matches this getLong.
		return preferences.getLong(DELAY, 2000);
	}

	public void setDelay(long delay) {
		put(DELAY, delay);
	}

	public boolean isAutoScanEnabled(boolean defaultValue) {
		return preferences.getBoolean(AUTO_SCAN, defaultValue);
	}

	public void setAutoScanEnabled(boolean enabled) {
		put(AUTO_SCAN, enabled);
	}

	public boolean isFlashEnabled() {
		return preferences.getBoolean(FLASH, false);
	}

	public void setFlashEnabled(boolean enabled) {
		put(FLASH, enabled);
	}

	public int getOrientationMode() {
		return preferences.getInt(ORIENTATION, 0);
	}

	public void setOrientationMode(int mode) {
		put(ORIENTATION, mode);
	}

	public boolean isFormatEnabled(String format) {
		// Each format has its own key, format_ followed by the name, for example format_QR_CODE; a
		// format that was never set counts as enabled, so all formats are on by default.
		return preferences.getBoolean(FORMAT + format, true);
	}

	public void setFormatEnabled(String format, boolean enabled) {
		put(FORMAT + format, enabled);
	}

	public String getDefaultEmail() {
		return preferences.getString(EMAIL, "");
	}

	public void saveEmail(String email) {
		put(EMAIL, email);
	}

	public String getLastDirectory() {
		// Without a saved directory, this returns the absolute path of the external storage root.
		return preferences.getString(LAST_DIRECTORY, Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	public void setLastDirectory(String directory) {
		put(LAST_DIRECTORY, directory);
	}

	/**
	 * The full version's box in the settings for scanning consecutive code fields; the custom
	 * entry's auto scan follows it too.
	 */
	public boolean isMultiScan(boolean defaultValue) {
		// The value is kept under the key save.
		return preferences.getBoolean(SAVE, defaultValue);
	}

	public void setMultiScan(boolean enabled) {
		put(SAVE, enabled);
	}
}
