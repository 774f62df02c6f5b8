/*
 * Holds one view id in a separate package, so other code must import app.res.extra.ExtraIds to use
 * it.
 */
package app.res.extra;

public abstract class ExtraIds {

	public static int extraA = 0x7f090176;
}
