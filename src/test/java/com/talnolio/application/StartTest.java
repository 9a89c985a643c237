package com.talnolio.application;

import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherGoesThroughSplashToLogin() {
        device.launch();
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
        assertTrue(device.stack.isEmpty());
    }
}
