package com.talnolio.application.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common part of the server's entities: the id and name every one of them carries.
 */
public class Base implements Serializable {

    String id;
    String name;

    public Base() {
    }

    public Base(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");
        name = jsonObject.getString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
