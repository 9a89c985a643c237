package com.talnolio.application.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.talnolio.application.R;
import com.talnolio.application.constants.Settings;
import com.talnolio.application.entity.LocationWrapper;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.network.apicall.GetRegattaDetailsTask;
import com.talnolio.application.network.apicall.SendLocationsTask;
import com.talnolio.application.util.BatteryUtil;
import com.talnolio.application.util.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Foreground service for one running regatta. It records fixes, stores them locally, uploads them
 * in batches and broadcasts its state every second.
 */
public class TrackingService extends Service implements LocationListener,
	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
	GetRegattaDetailsTask.GetRegattaDetailsListener,
	SendLocationsTask.SendLocationListener {
	//Konstansok
	public static final String INTENT_TRACKING_DATA = "tracking_data_intent";
	public static final String INTENT_TRACKING_STATE = "tracking_state_intent";
	public static final String KEY_TRACKING_STATE = "state_key";
	public static final String KEY_RUNNING_REGATTA = "running_regatta_key";
	public static final String KEY_USER_ID = "user_id_key";
	public static final String KEY_LIFESPAN = "lifespan";
	public static final String KEY_LOCATION = "location";

	/* ---GPS Objektumok---*/
	GoogleApiClient googleApiClient; //Google Play services API
	LocationRequestHelper locationRequestHelper;
	Location prevLocation;
	Long prevTimestamp;
	float allDistance;

	/* ---Töltött adatok hálózati használathoz---*/
	String userId;
	Regatta runningRegatta;

	SendLocationsTask sendLocationsTask;
	GetRegattaDetailsTask getRegattaDetailsTask;

	/*Ebben tárolja a szolgáltatás a 100 db adat küldéséhez
	a következő 100 elem helyét a lokális adatbázisban */
	List<LocationWrapper> locations = new ArrayList<>();

	/* ---Infók sendBroadcastOfData() funkcióhoz---*/
	LocationWrapper locationWrapper; //A legutóbb rögzített LocationWrapper példány, ezt elérheti a kliens presenter osztály
	int lifeSpan;
	Handler handler = new Handler();
	/**
	 * Reposts itself every 1000 ms, so lifeSpan counts seconds. A new start command restarts it, and
	 * onDestroy stops it.
	 */
	Runnable ticker = new Runnable() {
		@Override
		public void run() {
			lifeSpan++;
			sendBroadcastOfData(true);
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Létrehozza a kliens Intent-et
	 * Beleteszi a service_state-et (futásállapot),
	 *  a runningRegatta példányt,
	 *  a ténylegesen számított LocationWrapper példányt,
	 *  és a szolgálat által eltelt másodperc példányt
	 * @return a létrehozott Intent
	 */
	private Intent buildIntent(String broadcastTitle, boolean serviceState){
		Intent intent = new Intent(broadcastTitle);

		intent.putExtra(KEY_TRACKING_STATE, serviceState);
		intent.putExtra(KEY_RUNNING_REGATTA, runningRegatta);
		intent.putExtra(KEY_LIFESPAN, lifeSpan);
		intent.putExtra(KEY_LOCATION, locationWrapper);

		return intent;
	}

	/**
	 * Itt küldi el a TrackingService tevékenységét a kliensnek
	 * várhatóan meghívódik 1 másodpercenként.
	 */
	private void sendBroadcastOfData(boolean serviceState){
		Intent intent = buildIntent(INTENT_TRACKING_DATA, serviceState);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Itt küldi el a TrackingService állapotát a kliensnek.
	 */
	private void sendBroadcastOfState(boolean serviceState){
		Intent intent = buildIntent(INTENT_TRACKING_STATE, serviceState);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}


	@Override
	public void onCreate() {
		log("onCreate.");	
	}
	
	/**
	 * Ellenőrzi, hogy megvan-e az alkalmazás engedélye a helymeghatározásra.
	 */
	public boolean isLocationPermissionGranted(){
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return false;
		}else return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log("onStartCommand");

		// This broadcast goes out before runningRegatta is read from the intent, so on a first
		// start it carries null.
		sendBroadcastOfState(true); //állapot: "fut"
		// post() runs after onStartCommand returns, so the reset below happens before the first
		// tick. The ticker of an earlier start command is removed first, so only one runs.
		handler.removeCallbacks(ticker);
		handler.post(ticker);
		
		/*Változók inicializálása*/
		lifeSpan = 0;
		allDistance = 0;
		
		/*Adatok elmentése, üzenet küldéséhez szükséges*/
		runningRegatta = (Regatta) intent.getSerializableExtra(KEY_RUNNING_REGATTA);
		userId = intent.getStringExtra(KEY_USER_ID);

		startForeground(20150519, NotificationHelper.buildPersistentNotification(getApplicationContext(),
				runningRegatta.getName(), "Tracking active.", R.drawable.notif_small));
		
		// The client of an earlier start command is released before it is replaced.
		if (googleApiClient != null) {
			locationRequestHelper.removeLocationUpdates(googleApiClient, this);
			googleApiClient.disconnect();
		}
		//Inicializálás 1: GooglePlayServices API setup
		googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
		.addApi(LocationServices.API)
		.build();
		
		// Callbacks are registered before connect() so that no result is missed.
		googleApiClient.registerConnectionCallbacks(this);
		googleApiClient.registerConnectionFailedListener(this);
		googleApiClient.connect();
		
		//Inicializálás 2: LocationRequester létrehozása
		locationRequestHelper = new LocationRequestHelper(Settings.TrackingSettings.TRACKING_UPDATE_INTERVAL);
		
		//Listener a TrackingService-re
		TrackingServicePresenter.getInstance().registerListener(getApplicationContext());
		
		// After the process is killed, the original intent is delivered again instead of null.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		log("Google_Api_Client:connected.");
		// Without fine location permission the service stops itself and no updates are requested.
		if(isLocationPermissionGranted()){
			locationRequestHelper.getLocationUpdates(googleApiClient, this);
		}
		else{
			/*Nincs helymeghatározási engedély, a szolgáltatás leáll.*/
			stopSelf();
		}
	}
	
	@Override
	public void onLocationChanged(Location actualLocation) {
		log("onLocationChanged: "+actualLocation.getLatitude()+", "+actualLocation.getLongitude());

		// Seconds, to match the Location time converted below.
		Long timestamp = System.currentTimeMillis()/1000;

		// Converts the fix time from ms to seconds, e.g. 1,234,567 ms becomes 1,234 s.
		actualLocation.setTime(actualLocation.getTime()/1000);

		if(Build.MODEL.equals("Google Nexus 4 - 5.0.0 - API 21 - 768x1280_new")) actualLocation.setTime(actualLocation.getTime()+14400);
		if(Build.MODEL.equals("Google Nexus 4 - 4.4.4 - API 19 - 768x1280")) actualLocation.setTime(actualLocation.getTime()-43200);

		// The first fix only primes prevLocation. Fixes with accuracy of 50 m or worse are not
		// stored, yet they still become prevLocation below.
		if(prevLocation!=null && actualLocation.getAccuracy() < Settings.TrackingSettings.ACCURACY_LIMIT) {

			// Bearing comes from the previous fix, not from the device.
			actualLocation.setBearing(prevLocation.bearingTo(actualLocation));
			Log.i("bearing","mert: "+prevLocation.getBearing());

			allDistance += prevLocation.distanceTo(actualLocation);
			locationWrapper = new LocationWrapper(actualLocation, runningRegatta.getId(), userId);
			locationWrapper.setDistance(allDistance);
			// Seconds since the previous fix, rejected fixes included, e.g. fixes at 100 s and 105
			// s give 5.
			locationWrapper.setDurationMeasurement(timestamp - prevTimestamp);
			locationWrapper.setBattery(BatteryUtil.getBatteryLevel(this.getApplicationContext()));

			locationWrapper.save();

			// Up to 100 stored rows for this user. Rows from earlier failed sends are still there
			// and are sent again.
			locations = LocationWrapper.find(LocationWrapper.class, "user = ?", new String[]{userId}, null, null, String.valueOf(Settings.TrackingSettings.MAX_LOCATION_CHUNK_LIMIT));

			int sumDuration = 0;
			// Stops adding once 60 s is reached. At 5 s spacing that takes about 12 rows.
			for (int i = 0; sumDuration < Settings.TrackingSettings.MIN_DURATION && i < locations.size(); i++) {
				sumDuration += locations.get(i).getDurationMeasurement();
			}
			log("sumDuration osszesen: " + sumDuration);

			/* Akkor küldi a bufferelt adatokat,
			 ha legalább 60 secnyi adat buffereltetett. */
			if (sumDuration >= Settings.TrackingSettings.MIN_DURATION && (sendLocationsTask == null || sendLocationsTask.getStatus() == AsyncTask.Status.FINISHED)) {
				// Sends the whole list loaded above, not only the rows that made up the 60 s. While
				// an earlier batch is still on its way, its rows are not deleted yet, so none is sent.
				sendLocationsTask = new SendLocationsTask(this, this, locations, runningRegatta);
				sendLocationsTask.execute();
			}
		}

		// Updated for every fix, so the next duration and distance are measured from this one.
		prevTimestamp = timestamp;
		prevLocation = actualLocation;
	}
	
	/**
	 * Called when the user's points have been sent to the server.
	 * On success the sent locations are deleted locally and, if needed,
	 * the running regatta details are refreshed.
	 * @param errorMessage errorMessage, if not null we had an error
	 * @param sentLocations sentLocations, the list of locations sent to server
	 */
	@Override
	public void handleLocationSent(String errorMessage, List<LocationWrapper> sentLocations, boolean needRefresh) {
		// On error nothing is deleted, so the rows go out again with the next batch.
		if (errorMessage == null){
			for (LocationWrapper lw: sentLocations){
				lw.delete();
			}
			if (needRefresh) {
				getRegattaDetailsTask = new GetRegattaDetailsTask(this, this, runningRegatta.getId());
				getRegattaDetailsTask.setLoadingDialog(false);
				getRegattaDetailsTask.execute();
			}

		}
	}

	/**
	 * We try to get the running regatta details.
	 * If we had success, we cache the returned regatta object.
	 */
	@Override
	public void handleGetRegattaDetails(String errorMessage, Regatta regatta) {
		if (errorMessage == null){
			// The new object replaces runningRegatta wholesale, so the locally selected group is
			// carried over.
			regatta.setSelectedGroup(runningRegatta.getSelectedGroup());
			runningRegatta = regatta;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		log("Google_Api_Client connection_suspended:"+cause);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		log("Google_Api_Client connection_failed:"+connectionResult.getErrorMessage());
		// Retries after 10 s, not at once, so a lasting failure does not spin.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				googleApiClient.connect();
			}
		}, 10000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		log("onDestroy");
		TrackingServicePresenter.getInstance().unregisterListener(getApplicationContext());
		handler.removeCallbacksAndMessages(null);
		// Must come before disconnect(), because removal is skipped on a disconnected client.
		locationRequestHelper.removeLocationUpdates(googleApiClient, this);
		googleApiClient.disconnect();
		if (sendLocationsTask != null){
			sendLocationsTask.removeNetworkListener();
		}
		if (getRegattaDetailsTask != null){
			getRegattaDetailsTask.removeNetworkListener();
		}
		// Sent on INTENT_TRACKING_STATE, which the presenter's receiver does not listen for.
		sendBroadcastOfState(false); //állapot: "nem fut"
	}
	
	private void log(Object message){
		Log.i("TrackingService", message.toString());
	}
}
