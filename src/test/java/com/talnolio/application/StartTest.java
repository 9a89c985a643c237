package com.talnolio.application;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Device device;

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void launcherGoesThroughSplashToLogin() throws Exception {
        device = new Device();
        device.launch();
        assertEquals(Arrays.asList("GooglePlayServicesActivity", "SplashScreenActivity", "LoginActivity"), device.opened);
        assertTrue(device.view(R.id.login_email_edit) instanceof EditText);
        assertTrue(device.view(R.id.login_pass_edit) instanceof EditText);
    }

    @Test
    public void withoutPlayServicesTheDialogOpensTheStore() throws Exception {
        device = new Device();
        shadowOf(getApplication().getPackageManager()).removePackage("com.google.android.gms");
        device.launch();
        assertEquals(getApplication().getString(R.string.GooglePlayServiceTitle), device.text(R.id.dialog_title));
        device.click(R.id.adialog_ok_btn);
        assertEquals("market://details?id=com.google.android.gms", device.outside.get(0).getDataString());
        assertTrue(device.stack.isEmpty());
    }
}
