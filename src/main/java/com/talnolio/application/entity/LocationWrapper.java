/*
 * Stores one GPS fix, tied to a regatta id and a user id, as a Sugar ORM record whose fields
 * become table columns. It is built from an Android Location; duration, distance and battery are
 * filled in afterwards through setters. toJSONObject writes a compact single-letter-key form, and
 * clone makes field-by-field copies.
 */
package com.talnolio.application.entity;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.orm.SugarRecord;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationWrapper extends SugarRecord implements Serializable, Cloneable {

    double latitude;
    double longitude;
    double bearing;
    double accuracy;
    double speed;
    /**
     * Milliseconds since the epoch, copied from Location.getTime.
     */
    long time;
    long durationMeasurement;
    /**
     * Declared as float, but setDistance only ever stores whole numbers.
     */
    float allDistance;
    String regattaId;
    String user;

    int battery;

    /**
     * Sugar ORM needs a no-argument constructor to build instances when loading rows.
     */
    public LocationWrapper() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Bearing, accuracy and speed are floats widened to double. Battery, duration and distance
     * stay zero until their setters are called.
     */
    public LocationWrapper(Location location, String regattaId, String userId) {
        user = userId;
        this.regattaId = regattaId;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        bearing = location.getBearing();
        accuracy = location.getAccuracy();
        speed = location.getSpeed();
        time = location.getTime();
    }

    public JSONObject toJSONObject() throws JSONException {
        // Only position, time, accuracy, bearing, speed, regatta and battery are written;
        // duration, distance and user are left out. Battery goes in as a string. With a null
        // regatta id, org.json's put drops the "r" key instead of writing null.
        JSONObject dataPart = new JSONObject();
        dataPart.put("r", getRegattaId());
        dataPart.put("l", getLatitude());
        dataPart.put("o", getLongitude());
        dataPart.put("t", getTime());
        dataPart.put("a", getAccuracy());
        dataPart.put("b", getBearing());
        dataPart.put("s", getSpeed());
        dataPart.put("y", getBattery());
        return dataPart;
    }

    @Override
    public String toString() {
        String latText = "lat: " + latitude + "\n";
        String lngText = "lng: " + longitude + "\n";
        String durText = "dur: " + durationMeasurement + "\n";
        String beaText = "bea: " + bearing + "\n";
        String acuText = "acu: " + accuracy + "\n";
        String speText = "spe: " + speed + "\n";
        String timText = "tim: " + time + "\n";
        String allText = "all: " + allDistance + "\n";
        String regText = "reg: " + regattaId + "\n";
        String usrText = "usr: " + user + "\n";

        return "==================\n" +
                latText +
                lngText +
                durText +
                beaText +
                acuText +
                speText +
                timText +
                allText +
                regText +
                usrText;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getBearing() {
        return bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public float getAllDistance() {
        return allDistance;
    }

    public void setDistance(float distance) {
        // The int cast truncates toward zero, so 123.9f is stored as 123.0f. Values beyond int
        // range clamp to Integer.MAX_VALUE or MIN_VALUE.
        allDistance = (int) distance;
    }

    public String getRegattaId() {
        return regattaId;
    }

    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }

    public void setDurationMeasurement(long durationMeasurement) {
        this.durationMeasurement = durationMeasurement;
    }

    public long getDurationMeasurement() {
        return durationMeasurement;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getBattery() {
        // Returned as text, for example 87 becomes "87", which is the form toJSONObject sends.
        return "" + battery;
    }
}
