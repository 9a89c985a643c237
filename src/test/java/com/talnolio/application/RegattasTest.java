/*
 * Covers the regatta list and the screens opened from it. The list is loaded, refreshed, filtered
 * and tapped. The details screen shows races, groups, the joined racer's boat and a share intent.
 * The waypoints map shows a race course. The map is reached through the async callback and read
 * after letting the scheduler run.
 */
package com.talnolio.application;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.talnolio.application.activity.common.RegattaActivity;
import com.talnolio.application.activity.common.WaypointsActivity;
import com.talnolio.application.fragment.common.RegattasFragment;
import com.talnolio.stub.ApiStub;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegattasTest extends AppTest {

    private RecyclerView list() {
        return (RecyclerView) device.view(R.id.regattas_recycler_view);
    }

    private void openRegatta(String name) {
        logIn();
        device.nav(R.id.nav_regattas);
        device.tap(name);
    }

    @Test
    public void listLoadsAllRefreshesFiltersByNameAndOpensTheTappedRegatta() {
        logIn();
        device.nav(R.id.nav_regattas);
        // The test server offers three regattas, and all of them are listed without paging.
        assertEquals(3, list().getAdapter().getItemCount());
        assertShows("Harbour 1, Balatonfured, 8230, Hungary");

        RegattasFragment fragment = (RegattasFragment) device.top().getFragmentManager().findFragmentById(R.id.fragment_container);
        // The refresh is triggered on the fragment directly rather than by a swipe gesture.
        fragment.onRefresh();
        device.settle();
        assertEquals(3, list().getAdapter().getItemCount());
        // After the reload settles, the spinner must have stopped and the count must be unchanged.
        assertTrue(!((SwipeRefreshLayout) device.view(R.id.regattas_swipe_refresh)).isRefreshing());

        SearchView search = (SearchView) shadowOf(device.top()).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // The query is set without submitting, so the filter follows text changes. An upper-case
        // query still matches two rows, so matching ignores case.
        search.setQuery("DANUBE", false);
        device.settle();
        assertEquals(2, list().getAdapter().getItemCount());

        device.tap("Danube Night Race");
        assertTrue(device.top() instanceof RegattaActivity);
        assertEquals("Danube Night Race", device.text(R.id.regatta_list_item_name_tv));
    }

    @Test
    public void detailsListRacesWithGroupsAndShareTheMicrosite() {
        openRegatta("Lake Summer Cup");
        // The race heading reuses the date shown in the header item.
        assertShows("RACE 1 - " + device.text(R.id.regatta_list_item_date));
        assertEquals(2, Collections.frequency(device.screen(), "Open class"));
        // The boat details stay hidden for a user who has not joined the regatta.
        assertEquals(View.GONE, device.view(R.id.boat_details_container).getVisibility());

        device.menu(R.id.menu_item_share);
        // The first outgoing intent is a chooser, and the shared URL sits in its wrapped intent.
        Intent share = device.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(device.api.baseUrl() + "microsite/1/tracking", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void detailsShowTheBoatDataOfARacerWhoJoined() {
        // The account and its join entry are set up before logging in, so the details load with
        // them already on the server.
        ApiStub.Account anna = device.api.addAccount("anna@example.com", "secret1", "Anna", "Sailor");
        anna.profile.put("boat_name", "Blue Swan");
        device.api.joins.put(anna.id, Collections.singletonMap("1", "11"));
        openRegatta("Lake Summer Cup");
        assertEquals(View.VISIBLE, device.view(R.id.boat_details_container).getVisibility());
        assertEquals("Blue Swan", device.text(R.id.boat_name_tv));
        // No sail number was set in the profile, so a placeholder of two dashes is shown.
        assertEquals("--", device.text(R.id.sail_num_tv));
    }

    private GoogleMap map() {
        // A one-slot array lets the anonymous callback hand the map out, because it can only
        // capture effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((WaypointsActivity) device.top()).getSupportFragmentManager().findFragmentById(R.id.gmap))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // Running 100 ms of scheduled work gives the callback time to fire; if it does not, the
        // method returns null.
        device.settle(100);
        return map[0];
    }

    @Test
    public void aGroupRowOpensItsRaceCourseOnTheMapFittedToTheMarks() {
        openRegatta("Lake Summer Cup");
        device.tap("Open class");
        GoogleMap map = map();
        // two gates of three layers a mark and an arrow, two marks of four layers
        assertEquals(22, map.getMarkers().size());
        // two gate lines and three legs
        assertEquals(5, map.getPolylines().size());
        // The camera bounds must contain every marker, so the view is fitted to the whole course.
        for (MarkerOptions m : map.getMarkers()) assertTrue(map.getCameraBounds().contains(m.getPosition()));
        PolylineOptions leg = map.getPolylines().get(1);
        // The second polyline runs between these two latitudes.
        assertEquals(46.9005, leg.getPoints().get(0).latitude, 1e-9);
        assertEquals(46.93, leg.getPoints().get(1).latitude, 1e-9);
    }

    @Test
    public void aRaceWithoutWaypointsOnlyInforms() {
        openRegatta("Lake Summer Cup");
        ((android.view.ViewGroup) device.view(R.id.details_container)).getChildAt(3).performClick();
        device.settle();
        assertTrue(device.top() instanceof WaypointsActivity);
        assertEquals(0, map().getMarkers().size());
        assertShows(string(R.string.Waypoints_not_yet_deployed));
    }
}
