/*
 * Parses a five-part address from JSON and formats it as one comma-separated line, skipping empty
 * parts.
 */
package com.talnolio.application.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Homeport implements Serializable {
    String country;
    String state;
    String city;
    String address;
    String zip;

    public Homeport(JSONObject jsonObject) throws JSONException {
        country = jsonObject.getString("country");
        state = jsonObject.getString("state");
        city = jsonObject.getString("city");
        address = jsonObject.getString("address");
        zip = jsonObject.getString("zip");
    }

    private String propertyAsString(String property) {
        // Null or empty parts are dropped entirely, and others get a trailing ", ". Example:
        // address "", city "C", state "", zip "123", country "X" gives "C, 123, X".
        return property != null && property.length() > 0 ? property + ", " : "";
    }

    @Override
    public String toString() {
        return propertyAsString(address) +
                propertyAsString(city) +
                propertyAsString(state) +
                propertyAsString(zip) +
                (country != null && country.length() > 0 ? country : "");
    }
}
