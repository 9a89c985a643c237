package com.talnolio.application.map.util;

import com.google.android.gms.maps.GoogleMap;

public class GoogleMapHelper {

    /**
     * The tracking screen has its own my-location menu item, so the map's built-in button stays
     * hidden.
     */
    public static void initGoogleMapAttributes(GoogleMap googleMap) {
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }
}
