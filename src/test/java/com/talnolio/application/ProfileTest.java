/*
 * Drives the profile screen end to end: units, the edit dialogs, the camera photo, password
 * change, logout, account deletion and the content pages. Each test logs in and opens the profile
 * through the drawer, then checks two sides. One is the test server's copy of the account, read
 * fresh through anna(), and the other is the user the app stores locally. Camera and sharing steps
 * never leave the process: their intents are collected in device.outside, and results are fed back
 * through the top activity's shadow.
 */
package com.talnolio.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.talnolio.application.activity.common.CMSActivity;
import com.talnolio.application.activity.common.LoginActivity;
import com.talnolio.application.network.newapilib.lib.TokenCache;
import com.talnolio.application.service.TrackingService;
import com.talnolio.stub.ApiStub;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

    /**
     * Looks the account up again on each call, so a deleted account reads as null.
     */
    private ApiStub.Account anna() {
        return device.api.account("anna@example.com");
    }

    private void openProfile() {
        logIn();
        device.nav(R.id.nav_profile);
    }

    @Test
    public void showsTheUserTheVersionAndKeepsTheChosenUnits() {
        openProfile();
        assertShows("Anna Sailor");
        assertShows("anna@example.com");
        assertEquals("v. 1.0 - " + device.api.baseUrl(), device.text(R.id.verTv));
        // Knots is the preselected speed unit before any click.
        assertTrue(((RadioButton) device.view(R.id.knotsRb)).isChecked());
        device.click(R.id.milesRb);
        device.click(R.id.kmPerHourRb);
        // The two clicks must already be persisted on the stored user, not only shown on the radio
        // buttons.
        assertFalse(storedUser().isDistanceInKilometers());
        assertFalse(storedUser().isSpeedInKnots());
    }

    /** Fills the name dialog with Hanna Skipper and closes it with the given button. */
    private void changeName(int button) {
        device.tap("Anna Sailor");
        device.type(R.id.current_first_name_edit, "Hanna");
        device.type(R.id.current_last_name_edit, "Skipper");
        device.click(button);
    }

    @Test
    public void theEditDialogsUpdateTheProfileAndCancelSendsNothing() {
        openProfile();
        // Closing with new_content4 must leave the server's first name as it was, so the edit is
        // dropped rather than sent.
        changeName(R.id.new_content4);
        assertEquals("Anna", anna().profile.get("first_name"));

        // The same edit closed with OK reaches the server, the stored user and the visible row
        // together.
        changeName(R.id.adialog_ok_btn);
        assertEquals("Hanna", anna().profile.get("first_name"));
        assertEquals("Hanna Skipper", storedUser().getFullName());
        assertShows("Hanna Skipper");

        device.tap("Boat");
        device.type(R.id.boat_edit, "Blue Swan");
        // The boat type is sent as the plain value catamaran alongside the name.
        device.click(R.id.catamaran_rb);
        device.click(R.id.adialog_ok_btn);
        assertEquals("Blue Swan", anna().profile.get("boat_name"));
        assertEquals("catamaran", anna().profile.get("type"));

        device.tap("Additional data");
        device.type(R.id.sailo_no_edit, "HUN 12");
        device.type(R.id.owner_edit, "Anna Sailor");
        device.click(R.id.adialog_ok_btn);
        assertEquals("HUN 12", anna().profile.get("sail_number"));
        // The stored user ends up holding both the sail number and the boat name from the earlier
        // dialog.
        assertEquals("HUN 12", storedUser().getSailNumber());
        assertEquals("Blue Swan", storedUser().getBoat());
    }

    @Test
    public void aPhotoFromTheCameraIsShrunkAndUploadedAndACancelledOneDeleted() throws Exception {
        openProfile();
        device.click(R.id.circleProfileImage);
        device.answerPermission(true);
        // The camera intent is the latest one collected, because granting the permission is what
        // fires it.
        Intent camera = device.outside.get(device.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = takenPhoto(camera);
        FileOutputStream out = new FileOutputStream(photo);
        // A 1200 by 900 JPEG is written where the camera would save. The app scales it to a height
        // of 500, so the width becomes 1200 * 500 / 900 = 666.67, cut to 666.
        Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(device.top()).receiveResult(camera, Activity.RESULT_OK, null);
        device.settle();
        Bitmap uploaded = BitmapFactory.decodeByteArray(anna().image, 0, anna().image.length);
        assertEquals(500, uploaded.getHeight());
        assertEquals(666, uploaded.getWidth());
        assertTrue(storedUser().getProfilePic().startsWith(device.api.baseUrl() + "images/profile/"));
        // Once uploaded, the temporary capture file must be gone.
        assertFalse(photo.exists());

        // No permission answer is given this time; the next camera intent is read straight from
        // the collected list.
        device.click(R.id.circleProfileImage);
        camera = device.outside.get(device.outside.size() - 1);
        photo = takenPhoto(camera);
        // An empty file stands in place of a capture, so the cancelled result has something to
        // delete.
        assertTrue(photo.createNewFile());
        shadowOf(device.top()).receiveResult(camera, Activity.RESULT_CANCELED, null);
        device.settle();
        assertFalse(photo.exists());
    }

    /** The file behind the camera's output address, which lies in the app's pictures folder. */
    private File takenPhoto(Intent camera) {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the last segment of the output URI is kept and resolved under the app's external
        // Pictures directory.
        return new File(device.app.getExternalFilesDir("Pictures"), output.getLastPathSegment());
    }

    private void changePassword(String current, String next, String again) {
        device.click(R.id.profile_password_clickable);
        device.type(R.id.curent_pass_edit, current);
        device.type(R.id.new_pass_edit, next);
        device.type(R.id.new_pass_again_edit, again);
        device.click(R.id.adialog_ok_btn);
    }

    @Test
    public void changePasswordChecksLengthAndRepeatThenTheServerThenLogsOut() {
        openProfile();
        // The input "short" has five characters, one below the six-character minimum, so it fails
        // locally before any request.
        changePassword("secret1", "short", "short");
        assertEquals(string(R.string.passwords_must_be_minimum_six_chars), ShadowToast.getTextOfLatestToast());
        changePassword("secret1", "longer1", "longer2");
        assertEquals(string(R.string.passwords_not_identical), ShadowToast.getTextOfLatestToast());
        // Both new entries match and are long enough, so the request goes out and the server's
        // rejection text is shown.
        changePassword("wrong12", "longer1", "longer1");
        assertShows("The current password is wrong.");

        changePassword("secret1", "longer1", "longer1");
        // A successful change ends the session, and logging in again works only with the new
        // password.
        assertShows(string(R.string.logged_out));
        device.click(R.id.adialog_ok_btn);
        assertTrue(device.top() instanceof LoginActivity);
        device.type(R.id.login_email_edit, "anna@example.com");
        device.type(R.id.login_pass_edit, "longer1");
        device.click(R.id.log_in_btn);
        // The main activity is matched by simple name, not by class reference.
        assertEquals("MainActivity", device.top().getClass().getSimpleName());
    }

    @Test
    public void logoutStopsTrackingClearsTheSessionAndLeadsToLogin() {
        logIn();
        // A fix is given before starting, so tracking is really running when logout happens.
        device.location(46.9, 17.9, 5);
        device.click(R.id.start_tracking_btn);
        device.nav(R.id.nav_profile);
        device.click(R.id.logout_clickable);
        // The service stop and the cleared token and user are checked before the dialog is
        // confirmed, so logout does them at once.
        assertFalse(device.running(TrackingService.class));
        assertNull(TokenCache.getLoggedInToken(device.app));
        assertNull(storedUser());
        device.click(R.id.adialog_ok_btn);
        assertTrue(device.top() instanceof LoginActivity);
    }

    @Test
    public void deleteAccountRemovesItOnTheServerAndClosesTheScreen() {
        openProfile();
        device.click(R.id.delete_acc_clickable);
        device.type(R.id.delete_pass_edit, "secret1");
        device.click(R.id.adialog_ok_btn);
        assertNull(anna());
        assertNull(TokenCache.getLoggedInToken(device.app));
        assertNull(storedUser());
        // An empty stack means no activity of the app is left open.
        assertTrue(device.stack.isEmpty());
    }

    @Test
    public void termsPrivacyAndAboutShowTheirContentPages() {
        openProfile();
        // Each row pairs a visible label with the page slug expected in the loaded URL.
        String[][] pages = {{"Terms and conditions", "terms-and-conditions"}, {"Privacy policy", "privacy-policy"}, {"About", "faq"}};
        for (String[] page : pages) {
            device.tap(page[0]);
            assertTrue(device.top() instanceof CMSActivity);
            assertEquals(device.api.baseUrl() + "content/" + page[1] + "?app=1", shadowOf(webView()).getLastLoadedUrl());
            // Going back returns to the profile so the next label can be tapped.
            device.back();
        }
    }

    private WebView webView() {
        // The WebView is expected to be the first child of the activity's content root.
        return (WebView) ((android.view.ViewGroup) device.top().findViewById(android.R.id.content)).getChildAt(0);
    }
}
