package com.talnolio.application.view.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnolio.application.gcm.GCMPushListenerService;

/**
 * Bar telling of a new ARIM message; its text comes from the layout.
 */
public class SnackbarView extends TextView {

    public SnackbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the bar while a pushed message has not been looked at, hides it otherwise.
     */
    public void toggle() {
        setVisibility(GCMPushListenerService.notificationPresent ? VISIBLE : GONE);
    }
}
