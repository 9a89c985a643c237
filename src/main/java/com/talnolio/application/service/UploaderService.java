/*
 * Uploads the logged-in user's saved location rows to the server, one chunk of at most
 * MAX_LOCATION_CHUNK_LIMIT rows at a time. After a successful send, that chunk is deleted and the
 * next one is loaded. After a failed send, the same rows are loaded again 10 seconds later. The
 * service stops itself when tracking is running, when no user is logged in, or when no rows are
 * left. A progress notification shows the share of rows uploaded since the start command.
 */
package com.talnolio.application.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.talnolio.application.constants.Settings;
import com.talnolio.application.database.DatabaseHelper;
import com.talnolio.application.entity.LocationWrapper;
import com.talnolio.application.entity.User;
import com.talnolio.application.network.apicall.SendLocationsTask;
import com.talnolio.application.util.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Ez a szolgáltatás a korábban mentett pontokat legfeljebb 100-as csomagokban feltölti a szerverre,
 * hiba esetén 10 másodperc múlva újrapróbálja, és ha minden adat elküldésre került, leáll.
 */
public class UploaderService extends Service implements SendLocationsTask.SendLocationListener {
    /*Ez jelöli a felhasználót, aki a mentéseket csinálta, erre vonatkozóan szűrjük úgy a mentéseket, hogy csak az ő helyzetét küldje*/
    String userId;

    /*Ezek a feltöltés százalékos állásához szükségesek*/
    long allLocationsCount;
    /**
     * Rows still waiting in the database at the last check. Compared with allLocationsCount to
     * compute the percentage.
     */
    long actualCount;

    /*Ebben tárolja a szolgáltatás a 100 db adat küldéséhez
    a következő 100 elem helyét a lokális adatbázisban */
    List<LocationWrapper> locations = new ArrayList<>();

    /*Ez küldi a pontokat*/
    SendLocationsTask sendLocationsTask;

    /*Ezen vár a hiba utáni újrapróbálás; onDestroy törli*/
    Handler retryHandler = new Handler();


    @Override
    public void onCreate() {
        log("onCreate.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        log("onBind");
        return null;
    }

    /**
     * Each call loads and sends one chunk. The next call happens only after the send reports back,
     * either at once or through the retry.
     */
    private void cycleUpload() {
        locations = LocationWrapper.find(LocationWrapper.class, "user = ?",
                new String[]{userId}, null, null, String.valueOf(Settings.TrackingSettings.MAX_LOCATION_CHUNK_LIMIT));
        log("locations chunk count: " + locations.size());
        if (locations.size() != 0) {
            actualCount = LocationWrapper.count(LocationWrapper.class, "user = ?", new String[]{userId});
            // The float division keeps fractions. For example, 250 rows at start and 150 left give
            // diff 100, div 0.4 and 40%. The first chunk always shows 0%.
            float diff = allLocationsCount - actualCount;
            float div = diff / allLocationsCount;
            int percent = (int) (100 * div);
            Log.i("NAMIVAN", "=====================================");
            Log.i("NAMIVAN", "allLocationsCount: "+(float)allLocationsCount);
            Log.i("NAMIVAN", "actualCount: "+actualCount);
            Log.i("NAMIVAN", "diff: "+diff);
            Log.i("NAMIVAN", "div: "+div);
            Log.i("NAMIVAN", "percent: "+percent);

            NotificationHelper.popProgressNotif(this, TITLE_LOADING, MSG_LOADING+percent+"%", percent);
            sendLocationsTask = new SendLocationsTask(this, this, locations);
            sendLocationsTask.execute();
        } else {
            // The finished notification appears only if there were rows to upload at start. With
            // nothing to upload, the service just stops.
            if (allLocationsCount>0) NotificationHelper.popProgressNotif(this, TITLE_FINISHED, MSG_FINISHED, 100);
            log("All data sent to server. Stopping service.");
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand");
        // Both services read and delete the same rows, so uploading works only while tracking is
        // stopped.
        if (!TrackingServicePresenter.isTrackingServiceRunning(this)){
            User user = DatabaseHelper.getInstance(this).readLoggedInUser();
            if (user != null){
                userId = user.getUserId();
                log("User: "+userId);
                // The total is counted once per start command, so the percentage is relative to
                // the rows present at that moment.
                allLocationsCount = LocationWrapper.count(LocationWrapper.class,
                        "user = ?", new String[]{userId});
                cycleUpload();
            }else{
                log("User is NULL stopping uploader.");
                stopSelf();
            }

        }else{
            log("Tracking service is running, cannot start uploader service. Illegal operation.");
            stopSelf();
        }

        // If the process is killed, the intent is delivered again. Counting and uploading then
        // restart from whatever rows remain.
        return START_REDELIVER_INTENT;
    }

    /* ---Adatküldés kezelése---*/
    final String TITLE_LOADING = "Uploading";
    final String MSG_LOADING = "Data uploading in progress: ";
    final String TITLE_FINISHED = "Finished";
    final String MSG_FINISHED = "Data uploaded. 100%";

    @Override
    public void handleLocationSent(String errorMessage, List<LocationWrapper> locations, boolean needRefresh) {
        log("A chunk has sent to server. ");
        if (errorMessage == null){
            log("Status: Success");
            for (LocationWrapper locationWrapper:locations){
                // find takes the first rows with no offset, so deleting the sent rows is what
                // makes the next cycleUpload load a new chunk.
                locationWrapper.delete();
            }
            cycleUpload();
        }else{
            log("Status: Failed, waiting...");
            // The failed rows were not deleted, so the retry loads and sends the same chunk again.
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UploaderService.this.cycleUpload();
                }
            }, 10000); //10 sec
        }
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        if (sendLocationsTask != null){
            sendLocationsTask.removeNetworkListener();
        }
        // Clears any pending 10-second retry so that cycleUpload does not run after the service is
        // destroyed.
        retryHandler.removeCallbacksAndMessages(null);
        NotificationHelper.cancelProgressNotification(this);
    }

    /* ---Logoláshoz---*/
    private void log(Object message){
        Log.i("UploaderService", message.toString());
    }
}
