package com.talnolio.application.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A running group of a regatta; it knows the regatta it belongs to.
 */
public class Group extends Base {

    Regatta parentRegatta;

    public Group(Regatta parentRegatta, JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        this.parentRegatta = parentRegatta;
    }

    public Regatta getParentRegatta() {
        return parentRegatta;
    }
}
