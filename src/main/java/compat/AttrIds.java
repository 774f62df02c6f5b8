/*
 * Exposes the app's dialogTheme attribute id as a static field, which the dialog test resolves
 * against the activity theme.
 */
package compat;

public abstract class AttrIds {
	public static int dialogTheme = app.R.attr.dialogTheme;
}
