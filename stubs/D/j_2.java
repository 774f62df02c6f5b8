/*
 * Stand-in for Google Play services' availability check (the host service cannot run here). The
 * location stand-in in S.e_2 answers from the device's LocationManager, so it is always available.
 */
package D;

import android.content.Context;

public class j_2 {

	/**
	 * 0: the services are available.
	 */
	public static int d(Context context) {
		return 0;
	}
}
