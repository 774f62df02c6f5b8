/*
 * Holds menu resource ids: three fixed literal numbers and three values read from the generated
 * app.R.menu class.
 */
package app.res;

public abstract class MiscIds {
	public static int miscA = 0x7f0c0000;
	public static int miscB = 0x7f0c0001;
	public static int miscC = 0x7f0c0002;
	public static int historyDetailsMenu = app.R.menu.history_details_menu;
	public static int scanningMenu = app.R.menu.scanning_menu;
	public static int scanningMenuWithFlash = app.R.menu.scanning_menu_with_flash;
}
