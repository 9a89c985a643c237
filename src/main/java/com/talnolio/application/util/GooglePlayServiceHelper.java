/*
 * Checks whether Google Play services are usable on the device and reports the answer to one
 * registered listener. A listener must be added before checkGooglePlayServicesAvailability runs,
 * because the check calls it without a null test. Adding a listener replaces the previous one.
 */
package com.talnolio.application.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServiceHelper {

    private Context ctx;
    private GooglePlayServiceAvailabilityListener listener;

    public void addGooglePLayServiceAvailabilityListener(GooglePlayServiceAvailabilityListener listener) {
        this.listener = listener;
    }
    public void removeGooglePlayServiceAvailabilityListener() {
        this.listener = null;
    }
    public GooglePlayServiceHelper(Context ctx) {
        this.ctx = ctx;
    }

    public void checkGooglePlayServicesAvailability() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS, such as services that are missing, outdated or disabled,
        // reports false.
        int resultCode = googleAPI.isGooglePlayServicesAvailable(ctx);
        if (resultCode == ConnectionResult.SUCCESS) {
            listener.handleGooglePlayServiceAvailability(true);
        }
        else {
            listener.handleGooglePlayServiceAvailability(false);
        }
    }

    public interface GooglePlayServiceAvailabilityListener {
        public void handleGooglePlayServiceAvailability(boolean active);
    }
}
