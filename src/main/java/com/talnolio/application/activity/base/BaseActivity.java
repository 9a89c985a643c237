/*
 * Abstract activity that records the screen size, tints the status bar and keeps a Google API
 * client connected for location updates. onCreate builds the client, registers this activity for
 * its callbacks and calls tryGoogleApiConnect, which asks for fine-location permission through
 * Nammu when it is missing. The permission result goes through onRequestPermissionsResult to
 * permissionGranted, which connects. Once connected, onConnected starts location updates that land
 * in onLocationChanged and are exposed by getLastLocation, and a failed connection retries after a
 * delay. onDestroy undoes all of this and detaches listeners from network tasks registered through
 * addTaskForCallbackClearing.
 */
package com.talnolio.application.activity.base;

import android.Manifest;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.talnolio.application.R;
import com.talnolio.application.constants.Settings;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.network.newapilib.lib.DialogHelper;
import com.talnolio.application.service.LocationRequestHelper;
import com.talnolio.application.util.SharedPreffer;

import java.util.ArrayList;
import java.util.List;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Base activity with screen size detection and Nammu initialization
 * This is base activity for all activities requiring location data
 */
public abstract class BaseActivity extends AppCompatActivity implements PermissionCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    protected SharedPreffer sp;
    /**
     * Pixel size of the default display, read once in onCreate and returned by getScreenWidth and
     * getScreenHeight; both are zero before onCreate runs.
     */
    int width;
    int height;
    /**
     * While false, log() writes nothing, so every diagnostic message in this class is silent.
     */
    boolean DEBUG = false;
    /**
     * Tasks whose network listeners are removed in onDestroy, so a task finishing later does not
     * call back into a destroyed activity.
     */
    protected List<BaseNetworkTask> baseNetworkTasks = new ArrayList<>();

    private void log(Object message) {
        if (DEBUG)
            Log.i("GPlayServ.", message.toString());
    }

    protected abstract String getScreenNameForAnalytics();
    /**
     * Built in onCreate with the tracking update interval; it is used by onConnected to start
     * updates and by onDestroy to stop them.
     */
    LocationRequestHelper locationRequestHelper;
    GoogleApiClient googleApiClient;
    /**
     * Holds the delayed reconnect after a failed connection; cleared in onDestroy.
     */
    Handler reconnectHandler = new Handler();

    protected void addTaskForCallbackClearing(BaseNetworkTask baseAsyncTask) {
        baseNetworkTasks.add(baseAsyncTask);
    }

    private void changeNotifBarColor(){
        // Setting the status bar colour needs API 21, and it only takes effect once translucent
        // status is cleared and the window draws the system bar backgrounds itself.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_icon));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = new SharedPreffer(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;
        changeNotifBarColor();
        // Created before tryGoogleApiConnect below, because a successful connection reaches
        // onConnected, which uses this helper.
        locationRequestHelper = new LocationRequestHelper(Settings.TrackingSettings.TRACKING_UPDATE_INTERVAL);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        // Callbacks are registered before any connect call, so onConnected and onConnectionFailed
        // reach this activity.
        googleApiClient.registerConnectionCallbacks(this);
        googleApiClient.registerConnectionFailedListener(this);
        tryGoogleApiConnect();
    }

    @Override
    public void permissionGranted() {
        /**
         * Nammu permission helper callback that permission is granted
         */
        log("Permission - permission granted!");
        // Connects without checking isGoogleApiConnected first, unlike tryGoogleApiConnect.
        googleApiClient.connect();
    }

    /**
     * A refusal only shows an information dialog; nothing here asks again or connects.
     */
    @Override
    public void permissionRefused() {
        /**
         * Nammu permission helper callback that permission is NOT granted
         */
        DialogHelper.showInfo(this, getString(R.string.kwindoo_cant_funcinate_without_loc));
    }

    /**
     * There is onRequestPermissionResult and Nammu requires to be called inside that method
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult");
        //pass the result to Nammu
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean isGoogleApiConnected() {
        log("isGoogleApiConnected: " + googleApiClient.isConnected());
        return googleApiClient.isConnected();
    }

    public boolean isLocationPermissionGranted() {
        log("isLocationPermissionGranted: " + Nammu.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        return Nammu.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Google api connection process start, also Nammu with "permission result listener" init
     */
    public void tryGoogleApiConnect() {
        log("tryGoogleApiConnect");
        // Nammu is initialised first so the permission check and request below have this activity
        // as context.
        Nammu.init(this);
        log("Nammu.init()");
        if (isLocationPermissionGranted()) {
            // Skips the connect when the client is already connected, for example when this is
            // called again later.
            if (!isGoogleApiConnected()) {
                googleApiClient.connect();
                log("googleApi connecting!");
            }
        }
        else {
            // The answer arrives asynchronously through onRequestPermissionsResult, which ends in
            // permissionGranted or permissionRefused.
            Nammu.askForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, this);
            log("Nammu asking for permission");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        log("onConnectionFailed");
        // A failure tries again after 10 s, not at once, so a lasting failure does not spin.
        reconnectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                googleApiClient.connect();
                log("googleApiClient connecting!");
            }
        }, 10000);
    }

    @Override
    public void onConnected(Bundle bundle) {
        log("onConnected");
        log("locationRequestHelper.getLocationUpdates!");
        // Only logs the connection state; the returned value is not used.
        isGoogleApiConnected();
        // This activity is the listener, so each update is stored by onLocationChanged.
        locationRequestHelper.getLocationUpdates(googleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        log("onConnectionSuspended: " + cause);
    }

    /**
     * Null until the first location update arrives after connecting.
     */
    private Location lastLocation;

    public Location getLastLocation() {
        return lastLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        log("onLocationChanged: " + location);
        lastLocation = location;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed reconnect, so the client is not connected again after the
        // activity is gone.
        reconnectHandler.removeCallbacksAndMessages(null);
        if(googleApiClient != null) {
            // Updates are removed while the client may still be connected, before it is
            // disconnected below.
            if(locationRequestHelper != null)
                locationRequestHelper.removeLocationUpdates(googleApiClient, this);
            googleApiClient.unregisterConnectionCallbacks(this);
            googleApiClient.unregisterConnectionFailedListener(this);
            googleApiClient.disconnect();
        }
        for(BaseNetworkTask baseAsyncTask : baseNetworkTasks){
            baseAsyncTask.removeNetworkListener();
        }
    }

    public int getScreenWidth(){
        return width;
    }

    public int getScreenHeight(){
        return height;
    }
}
