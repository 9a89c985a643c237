/*
 * Holds one item parsed from JSON: id, text, creation time in seconds as text, and a seen flag
 * that can be changed locally.
 */
package com.talnolio.application.entity;

import com.talnolio.application.util.DateUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Arim {

    String id;
    String content;
    String timestamp;
    boolean seen;

    public Arim(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");
        content = jsonObject.getString("text");
        timestamp = jsonObject.getString("created_at");
        // Seen arrives as a number, and any non-zero value counts as seen.
        seen = jsonObject.getInt("seen") != 0;
    }

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSentDate() {
        // The timestamp is seconds, so it is scaled to milliseconds: "1500000000" becomes
        // 1500000000000. Non-numeric text throws NumberFormatException.
        return DateUtil.toUSADateFormatWithoutDate(new Date(Long.parseLong(timestamp) * 1000));
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getId() {
        return id;
    }
}
