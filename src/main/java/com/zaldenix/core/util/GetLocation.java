/*
 * Reads a cached position from the system location service, trying the network provider before
 * GPS, and never waits for a new fix.
 */
package com.zaldenix.core.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known position: [0] latitude, [1] longitude, "0" when unknown.
 */
public class GetLocation {
	private static GetLocation instance;
	private LocationManager locationManager;

	private GetLocation(Context context) {
		// The application context is kept, so the singleton holds no activity.
		locationManager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized GetLocation getInstance(Context context) {
		if (instance == null) {
			instance = new GetLocation(context);
		}
		return instance;
	}

	public String[] getLocation() {
		// Both values start as "0" and are set together, so the pair is either both known or both
		// "0".
		String[] location = { "0", "0" };
		// A missing permission or an absent provider returns the "0" pair instead of throwing.
		try {
			Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (last == null) {
				last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			if (last != null) {
				location[0] = String.valueOf(last.getLatitude());
				location[1] = String.valueOf(last.getLongitude());
			}
		} catch (SecurityException | IllegalArgumentException e) {
			// no permission, or the device lacks that provider
		}
		return location;
	}
}
