/*
 * Stand-in for Google Play services' fused location client (the host service cannot run here). The
 * last location is the newest last known location of the device's LocationManager providers.
 */
package S;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class e_2 {
	/** The location API, as the client builder takes it. */
	public static final Object a = "LocationServices.API";

	private final Activity activity;

	private e_2(Activity activity) {
		this.activity = activity;
	}

	public static e_2 a(Activity activity) {
		return new e_2(activity);
	}

	/**
	 * The last location, as a task.
	 */
	public LastLocation b() {
		return new LastLocation();
	}

	public class LastLocation {

		/**
		 * Hands the location, or null when the device knows none, to the listener on the main
		 * thread.
		 */
		public LastLocation c(Activity caller, final V.c_2<Location> listener) {
			LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			Location newest = null;
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
			final Location result = newest;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.a(result);
				}
			});
			return this;
		}
	}
}
