/*
 * Stand-in for Google Play services' location entry point (the host service cannot run here). Its
 * fused location client answers from the device's LocationManager.
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
	/** The location API, as the client builder takes it. */
	public static final Object API = "LocationServices.API";

	public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
		return new FusedLocationProviderClient(activity);
	}
}
