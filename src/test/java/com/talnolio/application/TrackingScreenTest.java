/*
 * Exercises the tracking screen once tracking is running. It covers the map, the inner tabs, the
 * dashboard, ARIM messages delivered by push, the device token and the SOS countdown. Push and
 * token refresh are simulated by starting the app's listener services directly with the matching
 * intents. tracking() and map() always read the fragment of the current top activity, so they must
 * be called after login.
 */
package com.talnolio.application;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.talnolio.application.fragment.tracking.inner.ARIMFragment;
import com.talnolio.application.fragment.tracking.inner.DashboardFragment;
import com.talnolio.application.fragment.tracking.navigation.TrackingFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackingScreenTest extends AppTest {

    private TrackingFragment tracking() {
        // The tracking fragment must be the one in the main container, or the cast fails.
        return (TrackingFragment) device.top().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private GoogleMap map() {
        final GoogleMap[] map = new GoogleMap[1];
        tracking().getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Runs 100 ms of scheduled work so the map callback can deliver the map; the result is
        // null if it does not.
        device.settle(100);
        return map[0];
    }

    private void startTracking() {
        logIn();
        device.location(46.9, 17.9, 5);
        device.click(R.id.start_tracking_btn);
    }

    @Test
    public void theMapShowsTheRunningRaceAndTheTabsSwapTheirScreens() {
        logIn();
        // Before tracking starts, a hiding view covers the map and the map has no markers.
        assertEquals(View.VISIBLE, device.view(R.id.track_hider_view).getVisibility());
        assertEquals(0, map().getMarkers().size());
        device.location(46.9, 17.9, 5);
        device.click(R.id.start_tracking_btn);
        assertEquals(View.GONE, device.view(R.id.track_hider_view).getVisibility());
        // Starting with a fix shows the running race's course, drawn as 22 markers.
        assertEquals(22, map().getMarkers().size());

        device.tap("ARIM");
        assertTrue(tracking().getChildFragmentManager().findFragmentById(R.id.frag_cont) instanceof ARIMFragment);
        device.tap("Dashboard");
        assertTrue(tracking().getChildFragmentManager().findFragmentById(R.id.frag_cont) instanceof DashboardFragment);

        device.tap("Map");
        device.location(46.95, 17.95, 5);
        device.menu(R.id.my_location_menu_btn);
        // The my-location action centres on the newest fix, 46.95, at zoom level 14.
        assertEquals(46.95, map().getCameraPosition().target.latitude, 1e-9);
        assertEquals(14, map().getCameraPosition().zoom, 0);
    }

    @Test
    public void theDashboardSharesAScreenshotOnceStorageIsAllowed() {
        startTracking();
        device.tap("Dashboard");
        device.menu(R.id.menu_item_share);
        // Sharing waits for the storage permission, so the chooser is read only after it is
        // granted.
        device.answerPermission(true);
        Intent share = device.outside.get(device.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
    }

    private void push(String message) {
        // With no indicator, the extra is put as null.
        push(message, null);
    }

    private void push(String message, String indicator) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setClassName(device.app, "com.talnolio.application.gcm.GCMPushListenerService");
        // The service is started with the same receive action a real push carries.
        device.app.startService(push.putExtra("message", message).putExtra("indicator", indicator));
        device.settle();
    }

    private int arimRows() {
        return ((ListView) device.view(android.R.id.list)).getAdapter().getCount();
    }

    @Test
    public void arimMessagesAreListedMarkedSeenOnTheServerAndReloadedOnAPush() throws Exception {
        startTracking();
        device.tap("ARIM");
        // The running race starts with two ARIM messages.
        assertEquals(2, arimRows());
        device.tap("Race 1 started at 10:00. Course as published.");
        // Tapping a message records it as seen on the server under that account, and the row then
        // shows the seen label.
        assertTrue(device.api.hasSeen("anna@example.com", "501"));
        assertShows(string(R.string.seen));

        device.api.addArim("1", "Course shortened at mark 2.");
        // The new message exists on the server before the push, so the reload triggered by the
        // "arim" indicator lists three rows.
        push("Course shortened at mark 2.", "arim");
        assertEquals(3, arimRows());
        push("Race 2 postponed.", "tracking");
        String indicator = null;
        for (Notification n : shadowOf(device.app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Finds the first push's notification by its text. Its tap intent must keep the "arim"
            // indicator even after a later push with a different one.
            if ("Course shortened at mark 2.".equals(shadowOf(n).getContentText())) {
                indicator = shadowOf(n.contentIntent).getSavedIntent().getStringExtra("indicator");
            }
        }
        assertEquals("arim", indicator);
    }

    @Test
    public void aPushShowsTheSnackbarOnTheOtherTabsWhichOpensTheArimTab() {
        startTracking();
        // Each round ends on the ARIM tab, so the next tap moves away from it again.
        for (String tab : new String[]{"Map", "Dashboard", "SOS"}) {
            device.tap(tab);
            assertEquals(View.GONE, device.view(R.id.snackbar).getVisibility());
            push("Course shortened.");
            assertShows(string(R.string.new_arim_message));
            device.click(R.id.snackbar);
            assertTrue(tracking().getChildFragmentManager().findFragmentById(R.id.frag_cont) instanceof ARIMFragment);
        }
    }

    @Test
    public void theDeviceTokenReachesTheServerWhenMainStartsAndWhenItIsRefreshed() {
        logIn();
        String token = device.api.account("anna@example.com").deviceToken;
        assertTrue(token != null);
        // The token is cleared on the server so the check below can see it being sent again.
        device.api.account("anna@example.com").deviceToken = null;
        device.app.startService(new Intent("com.google.android.gms.iid.InstanceID")
                .setClassName(device.app, "com.talnolio.application.gcm.MyInstanceIDListenerService"));
        device.settle();
        // Starting the instance ID listener must send the same token again.
        assertEquals(token, device.api.account("anna@example.com").deviceToken);
    }

    @Test
    public void theDashboardFollowsTheFixesAndATapSwitchesAndKeepsTheUnit() {
        startTracking();
        device.tap("Dashboard");
        // The new fix moves 0.01 degrees north at the same longitude. That gives a bearing of 0
        // and about 1.11 km, since 0.01 * 111.2 km is about 1.11.
        device.location(46.91, 17.9, 5);
        assertEquals("0", device.text(R.id.dash_bear_degree_tv));
        assertEquals("1.11", device.text(R.id.dash_all_distance_tv));
        assertEquals("KNOTS", device.text(R.id.speed_unit_tv));

        device.click(R.id.topDash);
        // Tapping the top panel switches the speed unit and saves the choice to the stored user.
        assertEquals("KM/H", device.text(R.id.speed_unit_tv));
        assertEquals(false, storedUser().isSpeedInKnots());
        device.click(R.id.bottomLeftDash);
        assertEquals("MILES", device.text(R.id.distance_text_id));
        // The same 1.11 km shown in miles is 1.11 / 1.609, about 0.69.
        assertEquals("0.69", device.text(R.id.dash_all_distance_tv));
        assertEquals(false, storedUser().isDistanceInKilometers());
    }

    @Test
    public void sosCountsDownThenCallsTheHotlineOnceAllowedAndReportsThePosition() {
        startTracking();
        device.tap("SOS");
        assertEquals("3612345678", device.text(R.id.emergency_phone_tv));
        device.click(R.id.emergency_clicker);
        // Cancelling inside the countdown means no hotline call is made even after 6 s.
        device.click(R.id.sosCancelBtn);
        device.settle(6000);
        assertTrue(device.api.hotlineCalls.isEmpty());

        device.click(R.id.emergency_clicker);
        device.settle(6000);
        // Without cancelling, one call is sent within 6 s, carrying the latitude of the last fix.
        assertEquals(1, device.api.hotlineCalls.size());
        assertEquals("46.9", device.api.hotlineCalls.get(0).optString("lat"));
        device.answerPermission(true);
        // The dial intent adds a leading plus to the number shown on screen.
        assertEquals("tel:+3612345678", device.outside.get(device.outside.size() - 1).getDataString());

        device.click(R.id.emergency_about_btn);
        assertShows(string(R.string.emergency_text));
    }
}
