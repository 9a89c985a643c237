/*
 * Describes one regatta parsed from JSON: optional boat data, a required homeport, contact and
 * logo fields, running groups and races. The caller picks a group with setSelectedGroup;
 * getActualRace then filters races by that group and time. isDifferentFrom compares two loaded
 * copies only by their update timestamp.
 */
package com.talnolio.application.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Regatta extends Base {

    List<Race> races = new ArrayList<Race>();
    List<Group> runningGroups = new ArrayList<Group>();
    BoatData boatData;
    Homeport homeport;
    String sponsor;
    String hotlineNumber;
    String logoUrl;
    String lastUpdateTimestamp;
    /**
     * Not part of the JSON; it stays null until setSelectedGroup is called.
     */
    Group selectedGroup;

    public Regatta(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        // Optional, so getBoatData returns null when the key is absent.
        if (jsonObject.has("boat_data"))
            boatData = new BoatData(jsonObject.getJSONObject("boat_data"));
        homeport = new Homeport(jsonObject.getJSONObject("homeport_location"));
        // Optional; it defaults to an empty string.
        sponsor = jsonObject.optString("sponsor", "");
        hotlineNumber = jsonObject.getString("hotline_number");
        logoUrl = jsonObject.getString("regatta_logo_path");
        lastUpdateTimestamp = jsonObject.getString("updated_at_timestamp");

        JSONArray racesArray = jsonObject.getJSONArray("races");
        JSONArray runningGroupsArray = jsonObject.getJSONArray("running_groups");

        // Groups are built before races, and each gets this regatta while it is still being
        // constructed, so its races list is empty at that point.
        for (int i = 0; i < runningGroupsArray.length(); i++)
            runningGroups.add(new Group(this, runningGroupsArray.getJSONObject(i)));
        for (int i = 0; i < racesArray.length(); i++)
            races.add(new Race(racesArray.getJSONObject(i)));
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public List<Group> getRunningGroups() {
        return runningGroups;
    }

    public String getLastUpdateTimestamp() {
        return lastUpdateTimestamp;
    }

    /**
     * Chooses, among races in the selected group that have not yet ended, the one ending soonest,
     * or null if none qualifies. Example: now 1000, ends 1200 and 1500 give differences -200 and
     * -500, so the 1200 race wins; on a tie the earlier race in the list is kept. selectedGroup
     * must be set first, or hasGroup throws NullPointerException once a race passes the time test.
     */
    public Race getActualRace() {
        List<Race> possibleRaces = new ArrayList<Race>();
        long currentTime = System.currentTimeMillis() / 1000;

        for (Race race : races)
            if (currentTime < race.getEndTimestamp() && race.hasGroup(selectedGroup))
                possibleRaces.add(race);

        // Every candidate ended after now, so each difference is negative; the starting 0 is
        // always overwritten at index 0 and never compared.
        long max = 0;
        int actualRaceIndex = -1;

        for (int i = 0; i < possibleRaces.size(); i++) {
            long difference = currentTime - possibleRaces.get(i).getEndTimestamp();
            if (i == 0) {
                max = difference;
                actualRaceIndex = i;
            } else if (difference > max) {
                max = difference;
                actualRaceIndex = i;
            }
        }

        Race race;

        if (actualRaceIndex == -1) {
            Log.i("Actual", "return: @null");
            race = null;
        } else {
            Log.i("Actual", "return: " + possibleRaces.get(actualRaceIndex));
            race = possibleRaces.get(actualRaceIndex);
        }

        return race;
    }

    public List<Race> getRaces() {
        return races;
    }

    public void setSelectedGroup(Group selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public String getFirstRaceDate() {
        // Uses the first race in JSON order without sorting; with no races it returns a fixed
        // message instead of a date.
        return races.size() > 0 ? races.get(0).getStartDate() : "Race date not yet published.";
    }

    public Homeport getHomeport() {
        return homeport;
    }

    public boolean isDifferentFrom(Regatta otherRegatta) {
        // Equal update timestamps count as the same regatta, whatever else differs. A null
        // argument or timestamp throws NullPointerException.
        return !getLastUpdateTimestamp().equals(otherRegatta.getLastUpdateTimestamp());
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Regatta{");
        sb.append("selectedGroup=").append(selectedGroup);
        sb.append(", name='").append(name).append('\'');
        sb.append(", id='").append(id).append('\'');
        sb.append(", logoUrl='").append(logoUrl).append('\'');
        sb.append(", lastUpdateTimestamp='").append(lastUpdateTimestamp).append('\'');
        sb.append(", homeport=").append(homeport);
        sb.append(", races=").append(races);
        sb.append(", runningGroups=").append(runningGroups);
        sb.append('}');
        return sb.toString();
    }

    public Group getSelectedGroup() {
        return selectedGroup;
    }

    public String getHotlineNumber() {
        return hotlineNumber;
    }

    public BoatData getBoatData() {
        return boatData;
    }

    public String getSponsor() {
        return sponsor;
    }
}
