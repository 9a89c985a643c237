/*
 * Uploads a batch of locations as one JSON string and tells the caller whether the server asks for
 * a refresh. The payload is built once in the constructor, so later changes to the location
 * objects are not sent; the base task then posts it as the single form field data. On success
 * need_to_refresh is read from the response and passed on with the same list that was given in.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.entity.LocationWrapper;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.network.newapilib.lib.NetworkResponseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**If a regatta is given, its last update timestamp is sent as last_known_regatta_timestamp,<br>
 * else, "-1" is sent as last_known_regatta_timestamp
 */
public class SendLocationsTask extends BaseNetworkTask {

    /**
     * The locations passed to the callback are the full list given to the constructor, all of
     * which were sent.
     */
    public static interface SendLocationListener extends NetworkResponseListener {
        void handleLocationSent(String errorMessage, List<LocationWrapper> locations, boolean needRefresh);
    }

    JSONObject data;
    List<LocationWrapper> locations;
    /**
     * Stays false until a successful response sets it, so error callbacks, including one for a
     * response without need_to_refresh, report false.
     */
    boolean needRefresh;
    Regatta regatta;

    public SendLocationsTask(Context ctx, NetworkResponseListener networkResponseListener, List<LocationWrapper> locations, Regatta regatta) {
        super(ctx, networkResponseListener);
        // init must run before build, since build reads the locations and regatta it stores.
        init(locations, regatta);
        build();
    }

    public SendLocationsTask(Context ctx, NetworkResponseListener networkResponseListener, List<LocationWrapper> locations) {
        super(ctx, networkResponseListener);
        init(locations, null);
        build();
    }

    private void init(List<LocationWrapper> locations, Regatta regatta) {
        // Sent in the background without a progress dialog.
        setLoadingDialog(false);
        data = new JSONObject();
        this.regatta = regatta;
        this.locations = locations;
    }

    private void build() {
        JSONArray locationsArray = new JSONArray();
        // Any exception here, such as a null locations list, is only printed, leaving data partly
        // filled or empty, and the task still sends it.
        try {
            // An empty list yields an empty locations array.
            for (int i = 0; i < locations.size(); i++) {
                locationsArray.put(locations.get(i).toJSONObject());
            }
            if (regatta != null) {
                data.put("last_known_regatta_timestamp", regatta.getLastUpdateTimestamp());
            } else {
                data.put("last_known_regatta_timestamp", "-1");
            }
            data.put("locations", locationsArray);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getCalledUrl() {
        return URLS.SEND_LOCATION_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data", data.toString());
        return map;
    }

    @Override
    public void onAPISuccess(JSONObject response) throws JSONException {
        // A missing or non-boolean need_to_refresh throws JSONException; the base task then
        // reports a parse error through onAPIError instead.
        needRefresh = response.getBoolean("need_to_refresh");
        if (getNetworkResponseListener() != null) {
            ((SendLocationListener) getNetworkResponseListener()).handleLocationSent(null, locations, needRefresh);
        }
    }

    @Override
    public void onAPIError(String errorMessage) {
        if (getNetworkResponseListener() != null) {
            ((SendLocationListener) getNetworkResponseListener()).handleLocationSent(errorMessage, locations, needRefresh);
        }
    }
}
