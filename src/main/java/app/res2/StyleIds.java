/*
 * Exposes one dialog theme style resource id as a mutable static field.
 */
package app.res2;

public abstract class StyleIds {

	public static int styleId = app.R.style.DialogTheme;
	
}
