/*
 * Shows the tracking screen as a map with a tab bar, a child fragment container and a cover view
 * laid over it. Tab clicks go through FragmentChangerPresenter, which calls back changeFragment to
 * fill frag_cont. The map arrives asynchronously in onMapReady. The running regatta is redrawn on
 * three events: map readiness, a tracking-state broadcast and a service regatta refresh.
 * onCreateView must run before onCreateOptionsMenu, which reads the menu items and selects the
 * first tab.
 */
package com.talnolio.application.fragment.tracking.navigation;

import android.Manifest;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.talnolio.application.R;
import com.talnolio.application.activity.common.MainActivity;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.map.drawer.MapDrawer;
import com.talnolio.application.map.util.GoogleMapHelper;
import com.talnolio.application.service.TrackingServicePresenter;
import com.talnolio.application.util.ScreenshotUtil;
import com.talnolio.application.view.common.TabbarView;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class TrackingFragment
        extends MapFragment
        implements PermissionCallback, TabbarView.TabSelectedListener, View.OnClickListener, FragmentChangingView, OnMapReadyCallback, TrackingServicePresenter.RunningRegattaRefreshedListener {

    ViewGroup rootView;

    FragmentChangerPresenter fragmentChangerPresenter;
    TabbarView tabbarView;
    View trackHiderView;
    ViewGroup mainContainer;

    MenuItem shareMenuItem;
    MenuItem myLocationMenuItem;

    GoogleMap googleMap;

    /**
     * Receives the tracking on/off broadcast registered in onResume; a missing extra counts as
     * off. Each broadcast updates the cover and menu, recentres on the last location and redraws
     * the regatta.
     */
    private BroadcastReceiver trackingStateReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean state = intent.getBooleanExtra("state_key", false);
            refreshTrackingViewsState(state);
            tryZoomToPosition();

            // Before onMapReady there is no map yet; onMapReady draws the regatta then.
            if (googleMap != null)
                MapDrawer.drawRegatta(getActivity(), googleMap, TrackingServicePresenter.getInstance().getRunningRegatta());
        }
    };

    private void log(Object o) {
        Log.i("TrackingFragment", o.toString());
    }

    public void performARIMTabClick() {
        tabbarView.performARIMTabClick();
    }

    private MainActivity getParentActivity() {
        return ((MainActivity)getActivity());
    }

    /**
     * Tracking on removes the cover so the map shows and offers the my-location button; off shows
     * the cover and hides it. Needs myLocationMenuItem set by onCreateOptionsMenu.
     */
    private void refreshTrackingViewsState(boolean newState) {
        trackHiderView.setVisibility(newState ? View.GONE : View.VISIBLE);
        myLocationMenuItem.setVisible(newState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MapFragment's own view becomes the root and the tracking layout is inflated into it,
        // keeping the map underneath the other views.
        rootView = (ViewGroup) super.onCreateView( inflater, container, savedInstanceState );
        View.inflate( getActivity(), R.layout.fragment_tracking, rootView );

        getActivity().setTitle( getString(R.string.tracking) );

        setHasOptionsMenu( true );

        fragmentChangerPresenter = new FragmentChangerPresenter( this );

        mainContainer = (ViewGroup) rootView.findViewById(R.id.frag_cont);
        tabbarView = (TabbarView) rootView.findViewById(R.id.tabbarView1);
        tabbarView.setTabs( getResources().getStringArray(R.array.race_tabs_items) );
        tabbarView.addTabSelectedListener( this );

        trackHiderView = rootView.findViewById(R.id.track_hider_view); // covers the map while tracking is not running
        trackHiderView.setOnClickListener( this );

        // Until onMapReady fires googleMap stays null, which every later map use checks.
        getMapAsync( this ); // load map

        return rootView;
    }

    /**
     * Swaps the child fragment, then shows my location only on index 0 (map) and share only on
     * index 2 (dashboard). Both menu fields must already be set.
     */
    @Override // TabbarView.TabSelectedListener
    public void handleTabSelected(int index) {

        fragmentChangerPresenter.tabSelected(index);
        myLocationMenuItem.setVisible( index==0 ); // my location btn. only on map
        shareMenuItem.setVisible( index==2 ); // share btn. only on dashboard

    }

    @Override // FragmentChangingView
    public void changeFragment(Fragment frag) {
        // Replace keeps one child in frag_cont; the commit is applied asynchronously after this
        // returns.
        getChildFragmentManager().beginTransaction().replace(R.id.frag_cont, frag).commit();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tracking_menu, menu);
        // Items are taken by position, so tracking_menu must list my location first and share
        // second.
        myLocationMenuItem = menu.getItem(0);
        shareMenuItem = menu.getItem(1);

        // Placed after both menu fields are read, since handleTabSelected writes to them.
        tabbarView.selectFirstTab(); // select first tab(map tracking view)
        // Initial cover and button state follows whether the tracking service is running right
        // now.
        refreshTrackingViewsState( TrackingServicePresenter.isTrackingServiceRunning(getActivity()) );
    }

    /**
     * Does nothing when there is no last known location or no map yet. Otherwise it jumps without
     * animation to a fixed zoom of 14.
     */
    private void tryZoomToPosition() {

        // zooms to current loc
        Location lastLoc = getParentActivity().getLastLocation();

        if (lastLoc != null && googleMap != null) {
            LatLng latLng = new LatLng(
                    lastLoc.getLatitude(),
                    lastLoc.getLongitude()
            );
            googleMap.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                            CameraPosition.fromLatLngZoom(latLng,14)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for every id, handled or not, so the event always counts as consumed.
        switch (menuItem.getItemId()) {
            case R.id.my_location_menu_btn:
                tryZoomToPosition();
                break;
            case R.id.menu_item_share:

                // With storage permission the child container screenshot is shared at once;
                // otherwise the outcome arrives in permissionGranted or permissionRefused.
                Nammu.init(getActivity());

                if(Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ScreenshotUtil.shareViewScreenshot(getActivity(), mainContainer);
                } else {
                    Nammu.askForPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, this);
                }

                break;
        }
        return true;
    }

    @Override // PermissionCallback
    public void permissionGranted() {
        ScreenshotUtil.shareViewScreenshot(getActivity(), mainContainer);
    }

    @Override // PermissionCallback
    public void permissionRefused() {

    }

    @Override
    public void onMapReady(GoogleMap googleMapParam) {
        log( "GoogleMap: onMapReady - success." );
        googleMap = googleMapParam;
        GoogleMapHelper.initGoogleMapAttributes( googleMap );

        // The my-location layer and initial zoom need fine location permission; the regatta is
        // drawn either way.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            tryZoomToPosition();
        }

        MapDrawer.drawRegatta(getActivity(), googleMap, TrackingServicePresenter.getInstance().getRunningRegatta());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Detaches both update sources while paused; onResume reattaches them.
     */
    @Override // all listeners here
    public void onPause() {
        TrackingServicePresenter.getInstance().removeListener();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(trackingStateReceiver);
        super.onPause();
    }

    @Override // all listeners here
    public void onResume() {
        super.onResume();
        TrackingServicePresenter.getInstance().addListener(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
            trackingStateReceiver, new IntentFilter("tracking_state_intent")
        );
    }

    @Override // RunningRegattaRefreshedListener
    public void handleRunningRegattaRefreshed(Regatta runningRegatta) {
        // Ignores the argument and reads the current regatta from the service; skipped until the
        // map exists.
        if (googleMap != null)
            MapDrawer.drawRegatta(getActivity(), googleMap, TrackingServicePresenter.getInstance().getRunningRegatta());
    }

}
