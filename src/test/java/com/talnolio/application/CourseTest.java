/*
 * Builds waypoints and markers straight from JSON, with no device, and checks the values the map
 * draws from. A gate's centre is the midpoint of its two marks. Its direction is an angle in
 * degrees that depends on the pass side, not on the order of the marks. A marker's icons and
 * colour come from its colour, shape and pass-direction strings, and unknown values fall back to
 * fixed defaults.
 */
package com.talnolio.application;

import com.talnolio.application.entity.Marker;
import com.talnolio.application.entity.Waypoint;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The course rules the map rests on: gate geometry and the icons chosen for a mark. */
public class CourseTest {

    /**
     * The name doubles as the id, and lat and lon are stored as JSON numbers.
     */
    private static JSONObject mark(String name, double lat, double lon, String color, String shape) throws Exception {
        return new JSONObject().put("id", name).put("name", name).put("lat", lat).put("lon", lon)
                .put("color", color).put("shape", shape);
    }

    /**
     * A null second mark is sent as JSON null, which is the single-mark case.
     */
    private static Waypoint gate(String pass, JSONObject a, JSONObject b) throws Exception {
        return new Waypoint(new JSONObject().put("type", "gate").put("role", "start").put("pass_direction", pass)
                .put("primary_marker", a).put("secondary_marker", b == null ? JSONObject.NULL : b));
    }

    @Test
    public void aGateHasItsCentreBetweenTheMarksAndPointsAcrossTheLine() throws Exception {
        Waypoint northSouth = gate("left", mark("A", 10, 20, "red", "1"), mark("B", 12, 20, "red", "1"));
        // 11 is the midpoint of 10 and 12, and the longitude 20 is shared by both marks.
        assertEquals(11, northSouth.getCenterMarker().getLatLng().latitude, 1e-9);
        assertEquals(20, northSouth.getCenterMarker().getLatLng().longitude, 1e-9);
        // the arrow of a north-south gate line passed to the left points west (-90 degrees) ...
        assertEquals(-90, northSouth.getDirectionDegree(), 1e-3);
        // ... and passed to the right, east
        assertEquals(90, gate("right", mark("A", 10, 20, "red", "1"), mark("B", 12, 20, "red", "1")).getDirectionDegree(), 1e-3);
        // the order of the marks does not matter
        assertEquals(-90, gate("left", mark("B", 12, 20, "red", "1"), mark("A", 10, 20, "red", "1")).getDirectionDegree(), 1e-3);
        // a west-east line passed to the left points south
        assertEquals(180, Math.abs(gate("left", mark("A", 0, 20, "red", "1"), mark("B", 0, 21, "red", "1")).getDirectionDegree()), 1e-3);

        Waypoint single = gate("left", mark("A", 10, 20, "red", "1"), null);
        assertNull(single.getSecondaryMarker());
        // With no second mark there is no midpoint, and the centre is the primary mark itself.
        assertEquals(single.getPrimaryMarker(), single.getCenterMarker());
    }

    @Test
    public void markIconsFollowShapeColourAndPassDirection() throws Exception {
        // Green, shape "2" and pass "left" are expected to give the shape_2 icons, arrow_right and
        // #80ff00.
        Marker square = new Marker(mark("M", 1, 2, "green", "2"), "left");
        assertEquals(R.drawable.shape_2_color, square.getShapeIcon());
        assertEquals(R.drawable.shape_2_alpha, square.getAlphaIcon());
        assertEquals(R.drawable.arrow_right, square.getDirectionIcon());
        assertEquals("#80ff00", square.getColor());

        Marker six = new Marker(mark("M", 1, 2, "blue", "6"), "right");
        // Shape "6" is expected to use rc2 for both the shape icon and the alpha icon.
        assertEquals(R.drawable.rc2, six.getShapeIcon());
        assertEquals(R.drawable.rc2, six.getAlphaIcon());
        assertEquals(R.drawable.arrow_left, six.getDirectionIcon());
        assertEquals("#0000FF", six.getColor());

        // An unknown colour, shape and direction fall back to red #FF0000, shape_1 and the
        // transparent dumy_trans icon.
        Marker unknown = new Marker(mark("M", 1, 2, "purple", "9"), "none");
        assertEquals(R.drawable.shape_1_color, unknown.getShapeIcon());
        assertEquals(R.drawable.dumy_trans, unknown.getDirectionIcon());
        assertEquals("#FF0000", unknown.getColor());
    }
}
