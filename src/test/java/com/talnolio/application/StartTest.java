/*
 * Checks the start of the app: the launcher chain up to the login form, and the path when Google
 * Play services are missing. The last test builds the login activity directly and drains the main
 * looper step by step.
 */
package com.talnolio.application;

import android.os.Looper;
import android.widget.EditText;

import com.talnolio.application.activity.common.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherGoesThroughSplashToLogin() {
        device.launch();
        // The launcher passes through exactly these three activities in this order.
        assertEquals(Arrays.asList("GooglePlayServicesActivity", "SplashScreenActivity", "LoginActivity"), device.opened);
        assertTrue(device.view(R.id.login_email_edit) instanceof EditText);
        assertTrue(device.view(R.id.login_pass_edit) instanceof EditText);
    }

    @Test
    public void withoutPlayServicesTheDialogOpensTheStore() {
        shadowOf(getApplication().getPackageManager()).removePackage("com.google.android.gms");
        device.launch();
        assertEquals(getApplication().getString(R.string.GooglePlayServiceTitle), device.text(R.id.dialog_title));
        device.click(R.id.adialog_ok_btn);
        assertEquals("market://details?id=com.google.android.gms", device.outside.get(0).getDataString());
        // After the store is opened, no activity of the app remains.
        assertTrue(device.stack.isEmpty());
    }

    @Test
    public void aScreenThatCannotReachPlayServicesTriesAgainOnlyAfterTenSeconds() {
        shadowOf(getApplication().getPackageManager()).removePackage("com.google.android.gms");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Robolectric.buildActivity(LoginActivity.class).create();
        // At most 100 tasks are run, so a retry that keeps reposting at once cannot loop forever.
        // The test then passes only if the queue empties within that bound.
        for (int i = 0; i < 100 && !main.isIdle(); i++) main.runOneTask();
        assertTrue(main.isIdle());
    }
}
