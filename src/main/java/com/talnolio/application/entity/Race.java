/*
 * Describes one race parsed from JSON after Base reads its part: start and end as
 * seconds-since-epoch strings, the group ids allowed to run it, and its waypoints. The timestamps
 * are parsed on each use, so malformed text fails only when a time method is called. Regatta uses
 * hasGroup and the end time to choose the current race.
 */
package com.talnolio.application.entity;

import com.talnolio.application.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Race extends Base {

    /**
     * Stays empty when the JSON has no running_group_ids, and then hasGroup is false for every
     * group.
     */
    List<String> groupIds = new ArrayList<String>();
    List<Waypoint> waypoints = new ArrayList<Waypoint>();
    String startTimestamp;
    String endTimestamp;
    String startTime;

    public Race(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        startTimestamp = jsonObject.getString("start_timestamp");
        endTimestamp = jsonObject.getString("end_timestamp");
        startTime = jsonObject.getString("start_time");

        // Group ids are optional, but waypoints are required; a missing "waypoints" key throws
        // JSONException.
        if (jsonObject.has("running_group_ids")) {
            JSONArray runningGroupArray = jsonObject.getJSONArray("running_group_ids");
            for (int i = 0; i < runningGroupArray.length(); i++)
                groupIds.add(runningGroupArray.getString(i));
        }
        JSONArray waypointsArray = jsonObject.getJSONArray("waypoints");
        for (int i = 0; i < waypointsArray.length(); i++)
            waypoints.add(new Waypoint(waypointsArray.getJSONObject(i)));
    }

    public boolean hasGroup(Group group) {
        // Matches by the group's id through List.contains, so a null group throws
        // NullPointerException.
        return groupIds.contains(group.getId());
    }

    public boolean isRunningNow() {
        // Both ends are inclusive and measured in seconds: start 100, end 200 and now 200 gives
        // true, now 201 gives false.
        long startTime = Long.parseLong(startTimestamp);
        long endTime = Long.parseLong(endTimestamp);
        long currentTime = System.currentTimeMillis() / 1000;
        return startTime <= currentTime && endTime >= currentTime;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    public List<Waypoint> getWaypoints() {
        return waypoints;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Race{");
        sb.append(", id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", startTimestamp='").append(startTimestamp).append('\'');
        sb.append(", endTimestamp='").append(endTimestamp).append('\'');
        sb.append(", startTime='").append(startTime).append('\'');
        sb.append(", groupIds=").append(groupIds);
        sb.append(", waypoints=").append(waypoints);
        sb.append('}');
        return sb.toString();
    }

    public String getStartDate() {
        // Seconds are scaled to milliseconds before formatting.
        return DateUtil.toUSADateFormat(new Date(Long.parseLong(startTimestamp) * 1000));
    }

    public long getEndTimestamp() {
        // Parsed on each call, throwing NumberFormatException for non-numeric text.
        return Long.parseLong(endTimestamp);
    }
}
