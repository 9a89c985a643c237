package com.talnolio.application;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talnolio.application.activity.common.GooglePlayServicesActivity;
import com.talnolio.application.activity.common.LoginActivity;
import com.talnolio.application.activity.common.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.RuntimeEnvironment.getApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherGoesThroughSplashToLogin() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(getApplication().getPackageManager()).installPackage(gms);

        GooglePlayServicesActivity gate = Robolectric.setupActivity(GooglePlayServicesActivity.class);
        Intent splash = shadowOf(gate).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());

        SplashScreenActivity splashActivity = Robolectric.buildActivity(SplashScreenActivity.class, splash).setup().get();
        Intent login = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertNotNull((EditText) loginActivity.findViewById(R.id.login_email_edit));
        assertNotNull((EditText) loginActivity.findViewById(R.id.login_pass_edit));
    }

    @Test
    public void withoutPlayServicesTheDialogOpensTheStore() {
        ActivityController<GooglePlayServicesActivity> controller = Robolectric.buildActivity(GooglePlayServicesActivity.class).setup();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(getApplication().getString(R.string.GooglePlayServiceTitle),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.adialog_ok_btn).performClick();
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.google.android.gms", store.getDataString());
    }
}
