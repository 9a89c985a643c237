/*
 * Checks whether Google Play services are available on each resume, then either moves on to
 * SplashScreenActivity or offers to install them. The helper reports the result through
 * handleGooglePlayServiceAvailability. When the services are unavailable, a single-option dialog
 * is shown, and its answer arrives in handleDialogCallback, which opens the store page and
 * finishes. onDestroy detaches this activity from both the helper and the dialog.
 */
package com.talnolio.application.activity.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talnolio.application.R;
import com.talnolio.application.dialog.ADialogBuilder;
import com.talnolio.application.util.GooglePlayServiceHelper;

public class GooglePlayServicesActivity extends AppCompatActivity implements GooglePlayServiceHelper.GooglePlayServiceAvailabilityListener, ADialogBuilder.ADialogCallback {

    private GooglePlayServiceHelper googlePlayServiceHelper;
    private ADialogBuilder alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googlePlayServiceHelper = new GooglePlayServiceHelper(this);
        googlePlayServiceHelper.addGooglePLayServiceAvailabilityListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs in onResume rather than onCreate, so it repeats whenever the activity
        // comes back to the foreground.
        googlePlayServiceHelper.checkGooglePlayServicesAvailability();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(alertDialog != null) {
            alertDialog.removeDialogListener();
        }
        if(googlePlayServiceHelper != null)
            googlePlayServiceHelper.removeGooglePlayServiceAvailabilityListener();
    }

    @Override
    public void handleGooglePlayServiceAvailability(boolean available) {
        if(available){
            startActivity(new Intent(this, SplashScreenActivity.class));
            // Finishing removes this screen from the back stack, so Back from the splash screen
            // does not return here.
            finish();
        }
        else{
            alertDialog = new ADialogBuilder();
            alertDialog.buildWithSingleOption(this, getString(R.string.GooglePlayServiceTitle),
                    getString(R.string.GooglePlayServiceIssueContent),
                    getString(R.string.GooglePLayServiceClickToInstall)).show();
            // The listener is attached after show, and onDestroy removes it through the same
            // dialog reference.
            alertDialog.addDialogListener(this);
        }
    }

    /**
     * Start Google play intent or google play web app
     */
    @Override
    public void handleDialogCallback(boolean positiveAnswer) {
        String googlePlayServiceLibraryAppLink = "com.google.android.gms";
        try {
            // The market scheme opens the installed store app; if no activity can handle it, the
            // catch below opens the same package page in a browser instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + googlePlayServiceLibraryAppLink)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + googlePlayServiceLibraryAppLink)));
        }
        finish();
    }
}
