/*
 * Describes a course waypoint: type, role, pass direction, a required primary marker and an
 * optional secondary one. With two markers it forms a line; getCenterMarker gives its midpoint,
 * and getDirectionVector gives the direction perpendicular to that line, chosen by pass direction.
 * getDirectionDegree turns that vector into a compass-style angle.
 */
package com.talnolio.application.entity;

import com.google.android.gms.maps.model.LatLng;
import com.talnolio.application.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Waypoint implements Serializable {

    String type;
    String role;
    String passDirection;

    Marker primaryMarker;
    Marker secondaryMarker;

    public Waypoint(JSONObject jsonObject) throws JSONException {
        type = jsonObject.getString("type");
        role = jsonObject.getString("role");
        passDirection = jsonObject.getString("pass_direction");

        // Both markers get this waypoint's pass direction so they can draw matching arrows.
        primaryMarker = new Marker(jsonObject.getJSONObject("primary_marker"), passDirection);
        // A JSON null reads as the text "null", leaving secondaryMarker null. getDirectionVector
        // needs it set, or it throws NullPointerException.
        if (!jsonObject.getString("secondary_marker").equals("null"))
            secondaryMarker = new Marker(jsonObject.getJSONObject("secondary_marker"), passDirection);
    }

    public Marker getPrimaryMarker() {
        return primaryMarker;
    }

    public Marker getSecondaryMarker() {
        return secondaryMarker;
    }

    public String getType() {
        return type;
    }

    public String getRole() {
        return role;
    }

    public Marker getCenterMarker() {
        Marker center;

        if (secondaryMarker != null) {
            center = new Marker();
            // A plain average of degrees, for example latitudes 10 and 12 give 11. The new marker
            // has only lat and lng set.
            center.lat = primaryMarker.lat / 2 + secondaryMarker.lat / 2;
            center.lng = primaryMarker.lng / 2 + secondaryMarker.lng / 2;
        } else
            center = primaryMarker;

        return center;
    }

    public int getGateDirectionIcon() {
        return R.drawable.gate_direction_arrow;
    }

    public float getDirectionDegree() {
        // atan2(x, y) measures clockwise from north: (1, 0) gives 90 and (0, 1) gives 0, within
        // -180 to 180. The vector is computed twice per call.
        return (float) (Math.atan2(getDirectionVector()[0], getDirectionVector()[1]) * 180.0 / Math.PI);
    }

    public double[] getDirectionVector() {
        LatLng MA;
        LatLng MB;

        // MA is the western marker, or the northern one when both share a longitude. This makes
        // the result independent of which marker is primary.
        if (getPrimaryMarker().lng < getSecondaryMarker().lng) {
            MA = getPrimaryMarker().getLatLng();
            MB = getSecondaryMarker().getLatLng();
        } else if (getPrimaryMarker().lng > getSecondaryMarker().lng) {
            MA = getSecondaryMarker().getLatLng();
            MB = getPrimaryMarker().getLatLng();
        } else if (getPrimaryMarker().lat > getSecondaryMarker().lat) {
            MA = getPrimaryMarker().getLatLng();
            MB = getSecondaryMarker().getLatLng();
        } else {
            MA = getSecondaryMarker().getLatLng();
            MB = getPrimaryMarker().getLatLng();
        }

        // Longitude differences are shrunk by the cosine of MA's latitude so east and north
        // offsets share a scale. Only their ratio reaches atan2, so the constant itself cancels
        // out.
        double X_factor = 6356752.0 * Math.cos(MA.latitude / 180.0 * Math.PI);
        double Y_factor = 6356752.0;
        double Mb_x = (MB.longitude - MA.longitude) * X_factor;
        double Mb_y = (MB.latitude - MA.latitude) * Y_factor;

        // The direction is the perpendicular of MA->MB: x and y swap, and one sign flips below.
        double directionX = Mb_y;
        double directionY = Mb_x;

        // Example: MB due east of MA gives (0, d). "left" turns it into (0, -d), which points
        // south (180 degrees). Any other value gives (-0, d), which points north (0 degrees).
        if (passDirection.equals("left"))
            directionY *= -1;
        else
            directionX *= -1;

        return new double[]{directionX, directionY};
    }
}
