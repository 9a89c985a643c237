/*
 * Gives each test a new Device before it runs and stops it afterwards, so no worker thread or API
 * server outlives a test. Also provides helpers that read the current screen, the app's strings
 * and the stored user. Subclasses reach the shared Device through the device field.
 */
package com.talnolio.application;

import android.support.design.widget.TextInputLayout;

import com.talnolio.application.database.DatabaseHelper;
import com.talnolio.application.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** A fresh device with the API stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Device device;

    @Before
    public void startDevice() throws Exception {
        device = new Device();
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    /**
     * A field without an error reads as "", so tests can compare it with assertEquals.
     */
    protected String error(int textInputLayoutId) {
        CharSequence error = ((TextInputLayout) device.view(textInputLayoutId)).getError();
        return error == null ? "" : error.toString();
    }

    protected String string(int id) {
        return device.app.getString(id);
    }

    protected void assertShows(String text) {
        // On failure the message lists every text on screen, to show what was there instead.
        assertTrue(device.screen() + " lacks " + text, device.screen().contains(text));
    }

    protected User storedUser() {
        return DatabaseHelper.getInstance(device.app).readLoggedInUser();
    }

    /** Logs in through the login screen as a sailor the server knows, and lands on the main screen. */
    protected void logIn() {
        // The account is added only when absent, so a test that seeded it first is not given a
        // duplicate.
        if (device.api.account("anna@example.com") == null) {
            device.api.addAccount("anna@example.com", "secret1", "Anna", "Sailor");
        }
        device.launch();
        device.type(R.id.login_email_edit, "anna@example.com");
        device.type(R.id.login_pass_edit, "secret1");
        device.click(R.id.log_in_btn);
    }
}
