/*
 * Collects drawable ids for icons: a first group of fixed literal numbers and a second group read
 * from the generated app.R.drawable class. IconListAdapter passes icFile, icFolder and icUp
 * straight to setImageResource, so they must stay valid drawable ids.
 */
package app.res;

/**
 * IconListAdapter shows icUp, icFolder and icFile for FileEntry types 0, 1 and 2.
 */
public abstract class IconIds {
	public static int icFile = 0x7f08006c;
	public static int icFolder = 0x7f08006d;
	public static int iconC = 0x7f080075;
	public static int iconD = 0x7f080076;
	public static int iconE = 0x7f08007b;
	public static int iconF = 0x7f08007c;
	public static int iconG = 0x7f08007e;
	public static int iconH = 0x7f080082;
	public static int iconI = 0x7f080086;
	public static int icUp = 0x7f0800a1;
	/**
	 * These fields take their values from app.R when the class is initialised, so they follow
	 * changes to the resources; the literal numbers above do not.
	 */
	public static int autoScanOff = app.R.drawable.auto_scan_off;
	public static int autoScanOn = app.R.drawable.auto_scan_on;
	public static int flashOff = app.R.drawable.flash_off;
	public static int flashOn = app.R.drawable.flash_on;
	public static int orientationAuto = app.R.drawable.orientation_auto;
	public static int orientationLandscape = app.R.drawable.orientation_landscape;
	public static int orientationPortrait = app.R.drawable.orientation_portrait;
}
