package com.talnolio.application.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Token refresh is handed to an IntentService because fetching the token is blocking network work.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {

        // Fetch updated Instance ID token and notify server
        Intent intent = new Intent(this, RegisterGCMTokenService.class);
        startService(intent);

    }

}
