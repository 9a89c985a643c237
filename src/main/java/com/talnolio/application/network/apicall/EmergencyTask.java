/*
 * Reports an emergency for a regatta through BaseNetworkTask, with the loading dialog off. The
 * request carries the regatta id and, when a location was given, its coordinates. Both outcomes
 * call handleEmergencyCallLaunched: a null argument means the call went through, and a message
 * means it failed.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;
import android.location.Location;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.network.newapilib.lib.NetworkResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyTask extends BaseNetworkTask {

    String regattaId;
    Location location;

    public EmergencyTask(Context ctx, NetworkResponseListener networkResponseListener, String regattaId, Location location) {
        super(ctx, networkResponseListener);
        setLoadingDialog(false);
        this.regattaId = regattaId;
        this.location = location;
    }

    @Override
    public String getCalledUrl() {
        return URLS.EMERGENCY_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("regatta_id", regattaId);
        // The coordinates are optional, so a null location sends only regatta_id. Latitude and
        // longitude go in as Double values, while GetNearbyRegattasTask sends them as strings.
        if (location != null) {
            parameters.put("lat", location.getLatitude());
            parameters.put("lon", location.getLongitude());
        }

        return parameters;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {

        // The response body is ignored. The listener must implement EmergencyListener, or the cast
        // throws ClassCastException.
        if (getNetworkResponseListener() != null) {
            ((EmergencyListener) getNetworkResponseListener()).handleEmergencyCallLaunched(null);
        }

    }

    @Override
    public void onAPIError(String errorMessage) {
        if (getNetworkResponseListener() != null) {
            ((EmergencyListener) getNetworkResponseListener()).handleEmergencyCallLaunched(errorMessage);
        }
    }


    public interface EmergencyListener extends NetworkResponseListener {
        void handleEmergencyCallLaunched(String errorMessage);
    }
}
