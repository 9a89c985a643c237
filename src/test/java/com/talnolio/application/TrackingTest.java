/*
 * Drives the tracking flow end to end on the AppTest device: log in, report a fix, press start,
 * then check which services run, what the server fake recorded as joins and stored locations, the
 * local LocationWrapper rows and the screen. The helpers build shared starting states: startAt
 * begins tracking at a point, storeRows inserts rows as if recorded earlier, and
 * stopWithRefusedUploads ends tracking with 250 rows the server will not take. Timing checks rely
 * on device.settle and ShadowSystemClock moving the clock, and upload checks rely on switching the
 * fake's refuseLocations on and off.
 */
package com.talnolio.application;

import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;

import com.talnolio.application.activity.common.RegattaActivity;
import com.talnolio.application.entity.LocationWrapper;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.network.newapilib.lib.TokenCache;
import com.talnolio.application.service.TrackingService;
import com.talnolio.application.service.TrackingServicePresenter;
import com.talnolio.application.service.UploaderService;
import com.talnolio.application.util.Tester;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackingTest extends AppTest {

    /**
     * Near the lake point the tests find one regatta (Lake Summer Cup), and near the Danube point
     * several, so the group must be chosen there.
     */
    private static final double LAKE_LAT = 46.9, LAKE_LON = 17.9, DANUBE_LAT = 47.51, DANUBE_LON = 19.06;

    /**
     * The fix is reported before the click; a start without any fix only shows no_loc_found.
     */
    private void startAt(double lat, double lon) {
        logIn();
        device.location(lat, lon, 5);
        device.click(R.id.start_tracking_btn);
    }

    /**
     * Counts every stored row, whatever user or regatta it belongs to.
     */
    private long storedRows() {
        return LocationWrapper.count(LocationWrapper.class);
    }

    /** Rows a tracking session stored earlier, five seconds apart. */
    private void storeRows(int count) {
        for (int i = 0; i < count; i++) {
            Location l = new Location("gps");
            l.setLatitude(LAKE_LAT);
            l.setLongitude(LAKE_LON);
            // Rows belong to regatta "1" and the logged-in user, so logIn must have run first.
            LocationWrapper row = new LocationWrapper(l, "1", storedUser().getUserId());
            // Each row counts five seconds. With 10 such rows (50 s), the next fix sends nothing;
            // with 12 (60 s), the next fix starts a send.
            row.setDurationMeasurement(5);
            row.save();
        }
    }

    /** Tracking stops with 250 rows stored while the server refuses them. */
    private void stopWithRefusedUploads() {
        startAt(LAKE_LAT, LAKE_LON);
        storeRows(250);
        // Refusal is switched on before stopping, so the upload that the stop starts fails and all
        // 250 rows stay pending.
        device.api.refuseLocations(true);
        device.click(R.id.stop_tracking_btn);
        // Confirms the stop dialog; without this click tracking keeps running.
        device.click(R.id.adialog_ok_btn);
    }

    private Regatta running() {
        return TrackingServicePresenter.getInstance().getRunningRegatta();
    }

    @Test
    public void oneRegattaWithOneGroupIsJoinedAndTrackedAtOnce() {
        startAt(LAKE_LAT, LAKE_LON);
        assertTrue(device.running(TrackingService.class));
        // joins maps the account id to regatta id to group id; "11" under regatta "1" shows the
        // only group was joined without a prompt.
        assertEquals("11", device.api.joins.get(device.api.account("anna@example.com").id).get("1"));
        Notification foreground = shadowOf(device.services.get(TrackingService.class).get()).getLastForegroundNotification();
        assertEquals("Lake Summer Cup", shadowOf(foreground).getContentTitle());

        device.settle(3000);
        assertEquals("Lake Summer Cup", device.text(R.id.regatta_name_tv));
        // After 3000 ms on the clock the timer must read between 3 and 9 seconds.
        assertTrue(device.text(R.id.tracking_time_tv).matches("00:00:0[3-9]"));
        device.view(R.id.bottom_bar_view).performClick();
        device.settle();
        assertTrue(device.top() instanceof RegattaActivity);
    }

    @Test
    public void severalRegattasNearbyAskForTheGroupFirst() {
        startAt(DANUBE_LAT, DANUBE_LON);
        assertFalse(device.running(TrackingService.class));
        // The dialog's start button stays disabled until a group is tapped.
        assertFalse(device.view(R.id.dialog_start_tracking_btn).isEnabled());
        device.tap("Keelboat");
        device.click(R.id.dialog_start_tracking_btn);
        assertTrue(device.running(TrackingService.class));
        assertEquals("Danube Autumn Series", running().getName());
        assertEquals("22", device.api.joins.get(device.api.account("anna@example.com").id).get("2"));
    }

    @Test
    public void startWithoutRegattasNearbyOrWithoutAFixOnlyInforms() {
        logIn();
        device.click(R.id.start_tracking_btn);
        assertShows(string(R.string.no_loc_found));
        // Point (0, 0) has a fix but no regatta in range, so the second click gets the other
        // message.
        device.location(0, 0, 5);
        device.click(R.id.start_tracking_btn);
        assertShows(string(R.string.no_regattas_found_nearby));
        assertFalse(device.running(TrackingService.class));
    }

    @Test
    public void aRefusedJoinShowsTheServersError() {
        logIn();
        // Without the stored token the server refuses the join, and its message is shown as sent.
        TokenCache.removeToken(device.app);
        device.location(LAKE_LAT, LAKE_LON, 5);
        device.click(R.id.start_tracking_btn);
        assertShows("Please log in again.");
    }

    @Test
    public void fixesUnder50MetresAreStoredWithBearingDistanceAndBattery() {
        startAt(LAKE_LAT, LAKE_LON);
        // A fix with 60 as its third argument is not stored; the one with 10 is.
        device.location(LAKE_LAT + 0.001, LAKE_LON, 60);
        assertEquals(0, storedRows());
        device.location(LAKE_LAT + 0.002, LAKE_LON, 10);
        LocationWrapper row = LocationWrapper.first(LocationWrapper.class);
        assertEquals(1, storedRows());
        assertEquals(0, row.getBearing(), 0.5);
        // 111 m is 0.001° of latitude. The stored distance is therefore counted from the fix
        // 0.001° south, not from the start point 0.002° away. A bearing of 0 means due north.
        assertEquals(111, row.getAllDistance(), 1);
        assertEquals("80", row.getBattery());
    }

    @Test
    public void storedFixesAreSentOnceSixtySecondsAreBufferedAndKeptWhenRefused() {
        startAt(LAKE_LAT, LAKE_LON);
        storeRows(10);
        device.location(LAKE_LAT + 0.001, LAKE_LON, 10);
        assertEquals(11, storedRows());
        assertEquals(0, device.api.storedLocations("anna@example.com", "1"));

        device.api.refuseLocations(true);
        storeRows(2);
        device.location(LAKE_LAT + 0.002, LAKE_LON, 10);
        // 11 rows kept, plus 2 stored and 1 new fix: 14 rows, none accepted while the server
        // refuses.
        assertEquals(14, storedRows());
        assertEquals(0, device.api.storedLocations("anna@example.com", "1"));

        device.api.refuseLocations(false);
        String before = running().getLastUpdateTimestamp();
        device.api.touchRegatta("1");
        device.location(LAKE_LAT + 0.003, LAKE_LON, 10);
        // All 15 rows are sent (14 kept plus this fix), and the local table empties. The upload
        // also refreshes the running regatta's timestamp, which touchRegatta changed on the
        // server.
        assertEquals(15, device.api.storedLocations("anna@example.com", "1"));
        assertEquals(0, storedRows());
        assertNotEquals(before, running().getLastUpdateTimestamp());
    }

    @Test
    public void aBatchStillOnItsWayIsNotSentAgainWithTheNextFix() {
        startAt(LAKE_LAT, LAKE_LON);
        storeRows(12);
        // Two reports five seconds apart before settling: the first batch is still in flight when
        // the second fix arrives. 13 sent with 1 row left shows the batch was not sent twice.
        device.report(LAKE_LAT + 0.001, LAKE_LON, 10);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        device.report(LAKE_LAT + 0.002, LAKE_LON, 10);
        device.settle();
        assertEquals(13, device.api.storedLocations("anna@example.com", "1"));
        assertEquals(1, storedRows());
    }

    @Test
    public void aSecondStartCommandRunsOneTickerOnly() {
        startAt(LAKE_LAT, LAKE_LON);
        // A second start on a running service; 3000 ms showing only 2 to 4 seconds proves a single
        // ticker counts.
        TrackingServicePresenter.getInstance().startTracking(device.top(), running(), storedUser().getUserId());
        device.settle(3000);
        assertTrue(device.text(R.id.tracking_time_tv).matches("00:00:0[2-4]"));
    }

    @Test
    public void stopUploadsTheRestInChunksOfAHundredAndRetriesAfterTenSeconds() {
        stopWithRefusedUploads();
        assertFalse(device.running(TrackingService.class));
        assertTrue(device.running(UploaderService.class));
        assertEquals(250, storedRows());

        // Notification 1 reports 0% because no chunk has been accepted yet.
        Notification progress = shadowOf(device.app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("Data uploading in progress: 0%", shadowOf(progress).getContentText());
        device.api.refuseLocations(false);
        // After 7 s nothing is sent. By 12 s the ten-second retry has sent all 250 rows and the
        // uploader has stopped.
        device.settle(7000);
        assertEquals(250, storedRows());
        device.settle(5000);
        assertEquals(0, storedRows());
        assertEquals(250, device.api.storedLocations("anna@example.com", "1"));
        assertFalse(device.running(UploaderService.class));
    }

    @Test
    public void startingTrackingAgainCancelsTheUploadersPendingRetry() {
        stopWithRefusedUploads();
        device.api.refuseLocations(false);
        device.click(R.id.start_tracking_btn);
        assertFalse(device.running(UploaderService.class));
        // Even past the retry time the 250 rows stay, so the pending retry was cancelled, not
        // merely delayed.
        device.settle(12000);
        assertEquals(250, storedRows());
    }

    @Test
    public void testerStoresFiveThousandPositionsForTheUser() {
        logIn();
        Tester.generateLocations(device.top());
        // Generation completes within 100 ms of settling; the count is restricted to the logged-in
        // user's rows.
        device.settle(100);
        assertEquals(5000, LocationWrapper.count(LocationWrapper.class, "user = ?", new String[]{storedUser().getUserId()}));
    }
}
