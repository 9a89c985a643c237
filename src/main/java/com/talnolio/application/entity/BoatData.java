/*
 * Reads seven boat fields from JSON into display strings, replacing JSON nulls with "--" so
 * callers can show every field without null checks.
 */
package com.talnolio.application.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class BoatData {

    String boatType;
    String boatName;
    String raceNumber;
    String handyCap;
    String owner;
    String registryNum;
    String sailNumber;

    private String getDataPart(JSONObject jsonObject, String key) throws JSONException {
        // org.json's getString turns a JSON null into the text "null", so that literal is swapped
        // for "--". A missing key still throws JSONException.
        return jsonObject.getString(key).equals("null") ? "--" : jsonObject.getString(key);
    }

    /**
     * All seven keys must be present, or construction fails with JSONException.
     */
    public BoatData(JSONObject boatDataJSONObject) throws JSONException {
        boatName = getDataPart(boatDataJSONObject, "boat_name");
        boatType = getDataPart(boatDataJSONObject, "type");
        raceNumber = getDataPart(boatDataJSONObject, "race_number");
        sailNumber = getDataPart(boatDataJSONObject, "sail_number");
        handyCap = getDataPart(boatDataJSONObject, "handycap");
        owner = getDataPart(boatDataJSONObject, "owner_name");
        registryNum = getDataPart(boatDataJSONObject, "registry_number");
    }

    public String getBoatName() {
        return boatName;
    }

    public String getBoatType() {
        return boatType;
    }

    public String getRaceNumber() {
        return raceNumber;
    }

    public String getHandyCap() {
        return handyCap;
    }

    public String getOwner() {
        return owner;
    }

    public String getRegistryNum() {
        return registryNum;
    }

    public String getSailNum() {
        return sailNumber;
    }
}
