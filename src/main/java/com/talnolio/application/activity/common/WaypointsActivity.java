/*
 * Shows one race's waypoints on a Google map. The Race arrives in the launching intent, and the
 * map is requested asynchronously. onMapReady draws the race with MapDrawer. It then either fits
 * the camera around every waypoint marker after a short delay, or, when there are no waypoints,
 * shows an info dialog.
 */
package com.talnolio.application.activity.common;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.talnolio.application.R;
import com.talnolio.application.activity.base.BaseActivity;
import com.talnolio.application.entity.Race;
import com.talnolio.application.entity.Waypoint;
import com.talnolio.application.map.drawer.MapDrawer;
import com.talnolio.application.network.newapilib.lib.DialogHelper;

public class WaypointsActivity extends BaseActivity implements OnMapReadyCallback {

    Race race;
    Toolbar toolbar;
    GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waypoints);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.gmap);
        // onMapReady reads race, so race must be set before that callback runs.
        mapFragment.getMapAsync(this);
        // The launching intent must carry a Race under "race"; without it, the getWaypoints call
        // below throws a NullPointerException.
        race=(Race)this.getIntent().getSerializableExtra("race");


        Log.i("race",race.getWaypoints().toString());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Waypoints");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }

    @Override
    protected String getScreenNameForAnalytics() {
        return "Waypoints";
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap=googleMap;

        MapDrawer.drawRace(this,this.googleMap,race);
        // The guard matters because LatLngBounds.Builder.build throws IllegalStateException when
        // no point was included.
        if(race.getWaypoints().size()!=0){
            // The camera move waits 100 ms because newLatLngBounds with padding needs the map view
            // to have a size.
            new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    // The bounds cover every primary marker plus any secondary marker. For
                    // example, two waypoints where one has a secondary marker give three points.
                    for(Waypoint wp: race.getWaypoints()){
                        builder.include(wp.getPrimaryMarker().getLatLng());
                        if(wp.getSecondaryMarker()!=null){
                            builder.include(wp.getSecondaryMarker().getLatLng());
                        }

                    }
                    LatLngBounds bounds = builder.build();
                    // The 100 is padding in pixels, kept between the outermost markers and the map
                    // edges.
                    WaypointsActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,100));


            } },100);

        }else{
            DialogHelper.showInfo(this,getString(R.string.Waypoints_not_yet_deployed));
        }




    }
}
