/*
 * Holds one high-accuracy LocationRequest with a fixed update interval, and starts or stops fused
 * location updates for a client and listener supplied by the caller. The caller owns the
 * GoogleApiClient: it must be connected before getLocationUpdates is called. Removal is skipped
 * with an error log when the client is not connected. Logging is off unless debug is set.
 */
package com.talnolio.application.service;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationRequestHelper
{
	static boolean debug = false;
	
	private static void logError(Object message)
	{
		if (debug)
		{
			Log.e("LocationRequestHelper", message.toString());
		}
	}

	private static void log(Object message)
	{
		if (debug)
		{
			Log.i("LocationRequestHelper", message.toString());
		}
	}

	LocationRequest locationRequester;

	public LocationRequestHelper(long interval)
	{
		log("Initializing - update interval: " + interval + " ms");

		locationRequester = new LocationRequest();

		locationRequester.setInterval(interval);
		// The fastest interval equals the interval, so updates triggered by other requests cannot
		// arrive more often than the interval.
		locationRequester.setFastestInterval(interval);
		locationRequester.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	public void getLocationUpdates(GoogleApiClient googleApiClient,
			LocationListener locationListener)
	{
		log("request LocationUpdates - locationRequester: " + locationRequester);
		log("request LocationUpdates - param1: googleApiClient: " + googleApiClient);
		log("request LocationUpdates - param2: locationListener: " + locationListener);
		LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
				locationRequester,
				locationListener
				);
	}

	public void removeLocationUpdates(GoogleApiClient googleApiClient,
			LocationListener locationListener)
	{
		log("removing LocationUpdates - LocationListener: " + locationListener);
		log("removing LocationUpdates - googleApiClient: " + googleApiClient);
		// The fused location API rejects calls made on a client that is not connected, so this
		// check keeps removal from failing after a disconnect.
		if (googleApiClient.isConnected())
		{
		LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient,
				locationListener);
		}
		else
		{
			logError("removing LocationUpdates - cannot remove location updates, GoogleApiClient is not connected");
		}
	}
}
