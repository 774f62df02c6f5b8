/*
 * Stand-in for Google Play services' connection result, handed to a failed connection's callback.
 */
package com.google.android.gms.common;

public class ConnectionResult {
	/** The services are available. */
	public static final int SUCCESS = 0;
}
