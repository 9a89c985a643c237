/*
 * Asks for regattas near a location through BaseNetworkTask, with the loading dialog on.
 * getDefinedParameters sends the location's latitude and longitude as strings. onAPISuccess turns
 * each element of the regattas array into a Regatta in regattaList and passes the list to
 * NearbyRegattasCallback.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;
import android.location.Location;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.network.newapilib.lib.NetworkResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearbyRegattasTask extends BaseNetworkTask {

    List<Regatta> regattaList = new ArrayList<>();
    Location location;

    public GetNearbyRegattasTask(Context ctx, NetworkResponseListener networkResponseListener,
                                 Location location) {
        super(ctx, networkResponseListener);
        setLoadingDialog(true);
        this.location = location;
    }

    @Override
    public String getCalledUrl() {
        return URLS.NEARBY_REGATTAS_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> parameters = new HashMap<>();
        // Concatenating with "" sends the coordinates as strings, so 48.1 goes as "48.1". location
        // must be non-null here, or this throws NullPointerException.
        parameters.put("current_location_lat", location.getLatitude() + "");
        parameters.put("current_location_lon", location.getLongitude() + "");

        return parameters;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // A missing or non-array "regattas" value throws JSONException before the callback runs.
        JSONArray regattasArray = jsonResponse.getJSONArray("regattas");
        for (int i = 0; i < regattasArray.length(); i++) {
            regattaList.add(new Regatta(regattasArray.getJSONObject(i)));
        }

        if (getNetworkResponseListener() != null) {
            ((NearbyRegattasCallback) getNetworkResponseListener()).handleNearbyRegattasFetched(null, regattaList);
        }
    }

    @Override
    public void onAPIError(String errorMessage) {
        // Unlike success, which passes null as the message, this passes the error text. It still
        // hands over regattaList, which is non-null and empty unless onAPISuccess has already
        // added entries.
        if (getNetworkResponseListener() != null) {
            ((NearbyRegattasCallback) getNetworkResponseListener()).handleNearbyRegattasFetched(errorMessage, regattaList);
        }
    }



    public interface NearbyRegattasCallback extends NetworkResponseListener {
        void handleNearbyRegattasFetched(String errorMessage, List<Regatta> regattas);
    }
}
