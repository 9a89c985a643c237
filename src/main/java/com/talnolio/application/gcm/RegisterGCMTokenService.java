/*
 * Runs on an IntentService worker thread. It obtains an Instance ID token for the sender ID and
 * passes it to UpdateGCMTokenTask for delivery to the backend. Token-refresh events start it. Any
 * exception during fetching or hand-off is logged at debug level and dropped, so this class never
 * retries a failed refresh.
 */
package com.talnolio.application.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.talnolio.application.network.apicall.UpdateGCMTokenTask;

public class RegisterGCMTokenService extends IntentService {

    private static final String PROJECT_SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String TAG = "GCM_registration";

    public RegisterGCMTokenService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken may block on the network, which is acceptable because onHandleIntent runs
            // off the main thread.
            String token = instanceID.getToken(PROJECT_SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token received");

            sendRegistrationToServer(token);

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    private void sendRegistrationToServer(String token) {

        // send token to your servers
        Log.i(TAG, "Sending token to backend servers");

        UpdateGCMTokenTask updateGCMTokenTask = new UpdateGCMTokenTask(getApplicationContext(), token);
        updateGCMTokenTask.execute();

    }

}
