/*
 * Stand-in for Google Play services' availability check (the host service cannot run here). The
 * location stand-in in LocationServices answers from the device's LocationManager, so it is always
 * available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS in this stub, whereas the real check reports missing, disabled or
		// outdated services.
		return ConnectionResult.SUCCESS;
	}
}
