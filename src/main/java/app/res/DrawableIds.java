/*
 * Holds four drawable resource ids as fixed literal numbers.
 */
package app.res;

public abstract class DrawableIds {
	public static int drawableA = 0x7f020000;
	public static int drawableB = 0x7f020001;
	public static int drawableC = 0x7f020008;
	public static int drawableD = 0x7f020009;
}
