/*
 * Stand-in for Google Play services' fused location client (the host service cannot run here). The
 * last location is the newest last known location of the device's LocationManager providers.
 */
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
	private final Activity activity;

	FusedLocationProviderClient(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The last location, or null when the device knows none, as a task.
	 */
	public Task<Location> getLastLocation() {
		// Reads LocationManager at once here, while the real client asks the fused provider and
		// completes the task later.
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return new Task<Location>(newest);
	}
}
