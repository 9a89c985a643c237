/*
 * Fills the database with 5000 synthetic location records for the logged-in user, one per pass of
 * the calling thread's message loop, so the thread is not blocked for the whole batch. Each record
 * is at latitude and longitude 1, and its timestamp is one step earlier than the last, counting
 * back from the current time in seconds.
 */
package com.talnolio.application.util;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.talnolio.application.database.DatabaseHelper;
import com.talnolio.application.entity.LocationWrapper;
import com.talnolio.application.entity.User;

import java.util.Date;

public class Tester {

    static int count = 0;
    static int maxCount = 5000;
    static long timestamp;
    static String userId;

    /**
     * Needs a logged-in user and a Looper on the calling thread, because Handler() binds to that
     * thread's looper.
     */
    public static void generateLocations(Context ctx) {
        count = 0; maxCount = 5000;

        User user = DatabaseHelper.getInstance(ctx).readLoggedInUser();
        userId = user.getUserId();

        timestamp = new Date().getTime() / 1000;

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (count < maxCount) {
                    // Reposting before doing the work queues the next pass, and once count reaches
                    // maxCount the runnable stops reposting and the chain ends.
                    handler.post(this);


                    timestamp--;
                    Location location = new Location("na");
                    location.setLatitude(1);
                    location.setLongitude(1);
                    location.setAccuracy(10);
                    location.setTime(timestamp);

                    LocationWrapper lc = new LocationWrapper(location, "53", userId);
                    lc.setDurationMeasurement(5L);
                    lc.setBattery(100);
                    lc.save();

                    count++;
                }
            }
        });
    }
}
