package com.talnolio.application.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.talnolio.application.entity.LocationWrapper;
import com.talnolio.application.entity.Regatta;

/**
 * A service/TrackingService interfészeként szolgál a kliens számára
 * Ezen keresztül történik a folyamat indítása és leállítása is.
 * Feladata továbbá a folyamat tevékenységének figyelése.
 */
public class TrackingServicePresenter {
    /**
     * Created lazily without synchronization, so getInstance must be called from one thread.
     */
    static TrackingServicePresenter mInstance = null;

    /*Adatok, amik a service-től érkeznek, folyamatosan változnak*/
    LocationWrapper locationWrapper;
    int lifeSpan;
    Regatta runningRegatta;

    // A runningRegatta listenerje, hogy a kliens értesüljön az adatváltozásról.
    RunningRegattaRefreshedListener runningRegattaRefreshedListener;

    //A runningRegatta listenerének létrehozásához szükséges interfész
    public interface RunningRegattaRefreshedListener {
        public void handleRunningRegattaRefreshed(Regatta regatta);
    }

    //Listener hozzáadása, eltávolítása
    public void addListener(RunningRegattaRefreshedListener listener) {
        // Only one listener is kept; adding a new one replaces the previous one.
        runningRegattaRefreshedListener = listener;
    }
    public void removeListener(){
        runningRegattaRefreshedListener = null;
    }

    /*Egyetlen közös példány - így a broadcastReceiver csak egy helyen lesz regisztrálva*/
    public static TrackingServicePresenter getInstance() {
        if (mInstance == null) {
            mInstance = new TrackingServicePresenter();
        }
        return mInstance;
    }

    /* ---Állapotfüggvények---*/
    /**
     * Elindítja a TrackingService-t és leállítja az UploaderService-t,
     * ebben a metódusban nem kell semmit parancsolnia, csak annyi a dolga, hogy elindíttassa a tevékenységet.
     * De nem ellenőriz, vagy küld bármiféle listenert.
     */
    public void startTracking(Context ctx, Regatta runningRegatta, String userId){
        Intent intent = new Intent(ctx, TrackingService.class);
        intent.putExtra(TrackingService.KEY_RUNNING_REGATTA, runningRegatta);
        intent.putExtra(TrackingService.KEY_USER_ID, userId);
        ctx.startService(intent);

        Intent uploaderIntent = new Intent(ctx, UploaderService.class);
        // The uploader is stopped while tracking. UploaderService also refuses to run while
        // TrackingService is running.
        ctx.stopService(uploaderIntent);

        // The receiver only updates runningRegatta once it is non-null, so it must be set here.
        this.runningRegatta = runningRegatta;
    }

    /**
     * Leállítja a TrackingService-t és elindítja a Uploader-t,
     * ebben a metódusban nem kell semmit parancsolnia, csak annyi a dolga, hogy leállítassa a tevékenységet.
     * De nem ellenőriz, vagy küld bármiféle listenert.
     */
    public void stopTracking(Context ctx){
        Intent intent = new Intent(ctx, TrackingService.class);
        ctx.stopService(intent);

        Intent uploaderIntent = new Intent(ctx, UploaderService.class);
        ctx.startService(uploaderIntent);

        // Cleared so that later broadcasts no longer update runningRegatta or notify the listener.
        this.runningRegatta = null;
    }

    /**
     * Ez a metódus ellenőrzi, hogy a service fut-e.
     *
     * @param ctx - az alkalmazás kontextusa
     * @return fut-e a szolgáltatás
     */
    public static boolean isTrackingServiceRunning(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lists every running service, so the check cannot miss TrackingService
        // because of a limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (TrackingService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /* ---Infó lekérdező függvények---*/
    //A szolgáltatás kezdete óta eltelt másodperc
    public int getLifeSpan() {
        return lifeSpan;
    }

    //A LocationWrapper legfrissebb instance-e
    public LocationWrapper getLocationWrapper() {
        return locationWrapper;
    }

    //A futó regatta objektum példánya
    public Regatta getRunningRegatta(){

        return runningRegatta;
    }

    /* ---Intent fogadó Broadcast Receiver---*/
    /**
     * A TrackingService által küldött adatokkal tölti be az objektum példányt a beérkezések alapján
     * Így ezeken keresztül minden fontos adatot elér a kliens.
     */
    private BroadcastReceiver trackingBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	/*A beérkező Intent runningRegatta objektuma*/
            Regatta receivedRegatta = (Regatta)intent.getSerializableExtra(TrackingService.KEY_RUNNING_REGATTA);
            /*A legutóbbi állapot eltárolása*/
            if (receivedRegatta != null && runningRegatta != null){
                if (receivedRegatta.isDifferentFrom(runningRegatta)){
                    runningRegatta = receivedRegatta;
                    // Ha a listener be van állítva, tájékoztatja a klienst az adatváltozásról
                    if (runningRegattaRefreshedListener != null){
                        runningRegattaRefreshedListener.handleRunningRegattaRefreshed(runningRegatta);
                    }
                }
            }

            /*A beérkező Intent LocationWrapper objektuma*/
            locationWrapper = (LocationWrapper)intent.getSerializableExtra(TrackingService.KEY_LOCATION);
            // Falls back to 0 when the extra is missing.
            lifeSpan = intent.getIntExtra(TrackingService.KEY_LIFESPAN, 0);
        }
    };

        public void registerListener(Context ctx){
        // Filters only data broadcasts; state broadcasts are not received here.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(trackingBroadcastReceiver, new IntentFilter(TrackingService.INTENT_TRACKING_DATA));
    }

    public void unregisterListener(Context ctx){
        // Reset so that the getters report no stale values once the service is gone.
        lifeSpan = 0;
        locationWrapper = null;
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(trackingBroadcastReceiver);
    }
}
