/*
 * Collects the app's four transition animation resource ids in static fields.
 */
package res;

public abstract class AnimIds {
	public static int enter = app.R.anim.enter;
	public static int exit = app.R.anim.exit;
	public static int popEnter = app.R.anim.pop_enter;
	public static int popExit = app.R.anim.pop_exit;
}
