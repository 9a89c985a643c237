/*
 * Handles incoming push messages: each one raises a notification through NotificationHelper and
 * then broadcasts a local intent so open screens can react. The remaining callbacks only write to
 * the log.
 */
package com.talnolio.application.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.talnolio.application.util.NotificationHelper;

public class GCMPushListenerService extends GcmListenerService {

    private static final String TAG = "GCMPushListenerService";

    public static final String INTENT_NOTIFICATION = "notification_intent";

    String message;
    String indicator;

    /**
     * Static flag set on every received message; nothing in this class resets it.
     */
    public static boolean notificationPresent = false;

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // A missing key yields null for either value, and that null is passed to popNotif as is.
        message = data.getString("message");
        indicator = data.getString("indicator", null);

        notificationPresent = true;
        NotificationHelper.popNotif(this, message, indicator);

        // Carries only the action string, none of the message data.
        Intent intent = new Intent(INTENT_NOTIFICATION);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

    }

    @Override
    public void onDeletedMessages() {
        Log.i(TAG, "Deleted messages on server");
    }

    @Override
    public void onMessageSent(String msgId) {
        Log.i(TAG, "Upstream message sent. Id=" + msgId);
    }

    @Override
    public void onSendError(String msgId, String error) {
        Log.i(TAG, "Upstream message send error. Id=" + msgId + ", error" + error);
    }

}
