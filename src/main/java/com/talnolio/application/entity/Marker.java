/*
 * Describes one course mark: the JSON is first handed to Base, then position, colour, shape and
 * the owning waypoint's pass direction are read. Colour names are turned into hex strings, and
 * shape codes and pass direction are mapped to drawable resources for drawing on a map.
 */
package com.talnolio.application.entity;

import com.google.android.gms.maps.model.LatLng;
import com.talnolio.application.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Marker extends Base {
    String shape;
    double lat;
    double lng;
    String color;
    String passDirection;

    /**
     * Leaves every field null or zero. Waypoint.getCenterMarker uses it and sets only lat and lng,
     * so the icon methods would throw NullPointerException on such an instance.
     */
    public Marker() {

    }

    public Marker(JSONObject jsonObject, String passDirection) throws JSONException {
        super(jsonObject);

        lat = jsonObject.getDouble("lat");
        // Longitude comes from the key "lon", not "lng".
        lng = jsonObject.getDouble("lon");
        color = jsonObject.getString("color");
        shape = jsonObject.getString("shape");
        this.passDirection = passDirection;

        // Matching is exact and case-sensitive. Any name not listed, such as "Red" or "orange",
        // falls back to the same "#FF0000" as "red".
        if (color.equals("red")) {
            color = "#FF0000";
        } else if (color.equals("green")) {
            color = "#80ff00";
        } else if (color.equals("yellow")) {
            color = "#ffff00";
        } else if (color.equals("white")) {
            color = "#ffffff";
        } else if (color.equals("blue")) {
            color = "#0000FF";
        } else {
            color = "#FF0000";
        }
    }

    public int getShapeIcon() {
        // Shape "1" and any unknown code both give the shape 1 icon. Code "6" uses rc2 here and in
        // getAlphaIcon alike.
        int icon = R.drawable.shape_1_color;

        if (!shape.equals("1")) {
            if (shape.equals("2"))
                icon = R.drawable.shape_2_color;
            else if (shape.equals("3"))
                icon = R.drawable.shape_3_color;
            else if (shape.equals("4"))
                icon = R.drawable.shape_4_color;
            else if (shape.equals("5"))
                icon = R.drawable.shape_5_color;
            else if (shape.equals("6"))
                icon = R.drawable.rc2;
        }

        return icon;
    }

    public int getAlphaIcon() {
        int icon = R.drawable.shape_1_alpha;

        if (!shape.equals("1")) {
            if (shape.equals("2"))
                icon = R.drawable.shape_2_alpha;
            else if (shape.equals("3"))
                icon = R.drawable.shape_3_alpha;
            else if (shape.equals("4"))
                icon = R.drawable.shape_4_alpha;
            else if (shape.equals("5"))
                icon = R.drawable.shape_5_alpha;
            else if (shape.equals("6"))
                icon = R.drawable.rc2;
        }

        return icon;
    }

    public int getDirectionIcon() {
        // "left" maps to the right-pointing arrow and "right" to the left-pointing one. Any other
        // value, including mixed case, gets the transparent placeholder.
        return passDirection.equals("left") ? R.drawable.arrow_right : passDirection.equals("right") ? R.drawable.arrow_left : R.drawable.dumy_trans;
    }

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public String getColor() {
        return color;
    }
}
