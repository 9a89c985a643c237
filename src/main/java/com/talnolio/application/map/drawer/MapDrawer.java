/*
 * Draws a race course on a GoogleMap from drawable resources and the course entities. drawRegatta
 * and drawRace are the public entry points: both clear the map, then pass the waypoint list to
 * drawWaypoints, which draws the waypoints in order. Each marker becomes stacked icon markers plus
 * a rendered name label. A gate also gets a white line between its two markers and a rotated flat
 * arrow at its center. Consecutive waypoints are joined by cyan lines through their center
 * markers.
 */
package com.talnolio.application.map.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.talnolio.application.entity.Marker;
import com.talnolio.application.entity.Race;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.entity.Waypoint;

import java.util.List;

public class MapDrawer {

    /**
     * Copies the decoded resource into a new bitmap of the same size and config. With a color,
     * SRC_ATOP paints that color over every non-transparent pixel and keeps the alpha, so the
     * shape's outline is unchanged. A null color gives a plain copy. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private static Bitmap getBitmapIcon(Context ctx, String color, int res) {
        Bitmap bitmapOriginal = BitmapFactory.decodeResource(ctx.getResources(), res);
        Bitmap bitmapTemp = Bitmap.createBitmap(bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), bitmapOriginal.getConfig());

        Canvas canvas = new Canvas(bitmapTemp);

        Paint paint = new Paint();
        if (color != null) {
            paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP));
        }
        canvas.drawBitmap(bitmapOriginal, 0, 0, paint);

        return bitmapTemp;
    }

    /**
     * Anchor x 0.5 centers the icon on the position. Anchor y 0.9 puts a point near the icon's
     * bottom on the coordinate, so the icon stands above it. With hangBelow, y 0 puts the top edge
     * on the coordinate, so the label hangs underneath.
     */
    private static MarkerOptions makeMarkerOption(Marker marker, Bitmap icon, boolean hangBelow) {

        return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(0.5f, hangBelow ? 0f : 0.9f)
                .position(marker.getLatLng());

    }

    /**
     * The marker is centered and flat, so the rotation, in degrees, turns with the map instead of
     * staying fixed to the screen.
     */
    private static MarkerOptions makeMarkerOption(Marker marker, Bitmap icon, float rotate) {
        return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(0.5f, 0.5f)
                .rotation(rotate)
                .flat(true)
                .position(marker.getLatLng());

    }

    public static Bitmap getTextBitmap(Context ctx, String name) {
        TextView tv = new TextView(ctx);
        tv.setText(name);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(12);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw ints 400 and 800 carry no MeasureSpec mode bits, so they read as UNSPECIFIED and
        // the text view measures to its natural size. That measured size sizes the bitmap.
        tv.measure(400, 800);
        tv.layout(0, 0, 400, 800);
        tv.buildDrawingCache();
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(tv.getMeasuredWidth(),
                tv.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        tv.draw(c);
        return bitmap;
    }

    /**
     * A null marker draws nothing. A non-gate marker gets four map markers at one position: shape,
     * letter icon, label and direction icon. A gate marker skips the direction icon because the
     * gate's arrow is drawn once at its center.
     */
    private static void drawMarker(Context ctx, GoogleMap googleMap, Marker marker, boolean isGate) {
        if (marker != null) {
            Bitmap bitmapShape = getBitmapIcon(ctx, marker.getColor(), marker.getShapeIcon());
            googleMap.addMarker(makeMarkerOption(marker, bitmapShape, false));
            Bitmap bitmapIcon = getBitmapIcon(ctx, null, marker.getAlphaIcon());
            googleMap.addMarker(makeMarkerOption(marker, bitmapIcon, false));
            Bitmap bitmapText = getTextBitmap(ctx, marker.getName());
            googleMap.addMarker(makeMarkerOption(marker, bitmapText, true));
            if (!isGate) {
                Bitmap bitmapDirection = getBitmapIcon(ctx, null, marker.getDirectionIcon());
                googleMap.addMarker(makeMarkerOption(marker, bitmapDirection, false));
            }
        }
    }

    private static void drawWaypoint(Context ctx, GoogleMap googleMap, Waypoint waypoint) {
        // The type comparison is case-sensitive, and a null type throws NullPointerException.
        drawMarker(ctx, googleMap, waypoint.getPrimaryMarker(), waypoint.getType().equals("gate"));
        drawMarker(ctx, googleMap, waypoint.getSecondaryMarker(), waypoint.getType().equals("gate"));
        // For a gate, both the primary and the secondary marker are dereferenced, and the arrow
        // uses the center marker and getDirectionDegree.
        if (waypoint.getType().equals("gate")) {
            drawLine(googleMap, waypoint.getPrimaryMarker().getLatLng(), waypoint.getSecondaryMarker().getLatLng(), Color.WHITE);
            Bitmap bitmapDirection = getBitmapIcon(ctx, null, waypoint.getGateDirectionIcon());
            googleMap.addMarker(makeMarkerOption(waypoint.getCenterMarker(), bitmapDirection, waypoint.getDirectionDegree()));
        }
    }

    private static void drawLine(GoogleMap googleMap, LatLng latLng1, LatLng latLng2, int color) {
        PolylineOptions line =
                new PolylineOptions().add(
                        latLng1, latLng2)
                        .width(2)
                        .color(color);
        googleMap.addPolyline(line);

    }

    /**
     * clear removes every marker and polyline on the map, so redrawing never stacks duplicates. A
     * null regatta, or one with no actual race, leaves the map empty.
     */
    public static void drawRegatta(Context ctx, GoogleMap googleMap, Regatta regatta) {
        googleMap.clear();
        if (regatta != null && regatta.getActualRace() != null) {
            drawWaypoints(ctx, googleMap, regatta.getActualRace().getWaypoints());
        }
    }

    public static void drawRace(Context ctx, GoogleMap googleMap, Race race) {

        googleMap.clear();
        if (race != null) {
            drawWaypoints(ctx, googleMap, race.getWaypoints());
        }
    }

    /**
     * The list must be non-null, and every waypoint needs a center marker. From index 1 onward, a
     * leg joins the previous center to the current one, so three waypoints give legs 0→1 and 1→2.
     */
    private static void drawWaypoints(Context ctx, GoogleMap googleMap, List<Waypoint> waypointList) {

        for (int i = 0; i < waypointList.size(); i++) {
            Waypoint waypoint = waypointList.get(i);
            drawWaypoint(ctx, googleMap, waypoint);

            if (i != 0) {
                drawLine(googleMap, waypointList.get(i - 1).getCenterMarker().getLatLng(), waypointList.get(i).getCenterMarker().getLatLng(), Color.CYAN);
            }
        }

    }
}
