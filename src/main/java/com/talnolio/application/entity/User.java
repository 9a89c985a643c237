/*
 * Built from the server's login or profile JSON by the JSON constructor, then persisted through
 * SugarRecord. The empty constructor exists for Sugar to rebuild saved rows. The id and email are
 * required: getString throws JSONException when either is missing. Every other profile field goes
 * through optText and may end up null. The unit flags start true on each new instance and change
 * only through their setters. The server's id is kept in userId, apart from the record's own
 * database id.
 */
package com.talnolio.application.entity;

import com.orm.SugarRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user, as the server sends it on login and profile update, stored through Sugar ORM
 * (field names are column names). The units shown on the dashboard are kept here too; they are
 * local settings the server does not send.
 */
public class User extends SugarRecord {

    String userId;
    String email;
    String firstName;
    String lastName;
    String profilePic;
    String boat;
    String type;
    String sailNumber;
    String handycap;
    String owner;
    String homePort;
    String registryNumber;
    /**
     * Both flags are true for a user made from JSON, since the JSON constructor never sets them.
     */
    boolean speedInKnots = true;
    boolean distanceInKilometers = true;

    public User() {
    }

    public User(JSONObject jsonObject) throws JSONException {
        // A missing id or email makes getString throw, so no User is built from such JSON.
        userId = jsonObject.getString("id");
        email = jsonObject.getString("email");
        firstName = optText(jsonObject, "first_name");
        lastName = optText(jsonObject, "last_name");
        profilePic = optText(jsonObject, "profile_image");
        boat = optText(jsonObject, "boat_name");
        type = optText(jsonObject, "type");
        sailNumber = optText(jsonObject, "sail_number");
        handycap = optText(jsonObject, "handycap");
        owner = optText(jsonObject, "owner_name");
        homePort = optText(jsonObject, "homeport");
        registryNumber = optText(jsonObject, "registry_number");
    }

    /**
     * A missing key and a JSON null both give null.
     */
    private static String optText(JSONObject jsonObject, String key) {
        // isNull is true both for an absent key and for JSON null. A non-string value such as 12
        // comes back as its text, "12".
        return jsonObject.isNull(key) ? null : jsonObject.optString(key);
    }

    public String getUserId() {
        return userId;
    }

    public String getUserEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * A null part is joined as the word null. For example, "Bob" with no last name gives "Bob
     * null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getBoat() {
        return boat;
    }

    public void setBoatName(String boat) {
        this.boat = boat;
    }

    public String getType() {
        return type;
    }

    public void setBoatType(String type) {
        this.type = type;
    }

    public String getSailNumber() {
        return sailNumber;
    }

    public void setSailNumber(String sailNumber) {
        this.sailNumber = sailNumber;
    }

    public String getHandycap() {
        return handycap;
    }

    public void setHandycap(String handycap) {
        this.handycap = handycap;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getHomePort() {
        return homePort;
    }

    public void setHomePort(String homePort) {
        this.homePort = homePort;
    }

    public String getRegistryNumber() {
        return registryNumber;
    }

    public void setRegistryNumber(String registryNumber) {
        this.registryNumber = registryNumber;
    }

    public boolean isSpeedInKnots() {
        return speedInKnots;
    }

    public void setSpeedIsInKnots(boolean speedInKnots) {
        this.speedInKnots = speedInKnots;
    }

    public boolean isDistanceInKilometers() {
        return distanceInKilometers;
    }

    public void setDistanceIsInKilometers(boolean distanceInKilometers) {
        this.distanceInKilometers = distanceInKilometers;
    }
}
