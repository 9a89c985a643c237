/*
 * Fetches the arims of one regatta through BaseNetworkTask, with no loading dialog. The request
 * sends the regatta's id. On success, each element of the response's arims array is built into an
 * Arim, collected in the arims field, and handed to GetArimsListener. On error, the listener gets
 * the message and a null list.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.entity.Arim;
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

public class GetARIMSTrack extends BaseNetworkTask {

    /**
     * The list is created with the task and filled only in onAPISuccess, and that same instance is
     * passed to the listener.
     */
    List<Arim> arims = new ArrayList<>();
    Regatta regatta;

    public GetARIMSTrack(Context ctx, NetworkResponseListener networkResponseListener, Regatta regatta) {
        super(ctx, networkResponseListener);
        setLoadingDialog(false);
        this.regatta = regatta;
    }

    @Override
    public String getCalledUrl() {
        return URLS.GET_ARIMS_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> parameters = new HashMap<>();
        // regatta must be non-null here, or getId throws NullPointerException.
        parameters.put("regatta_id", regatta.getId());
        return parameters;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {

        // A missing or non-array "arims" value throws JSONException before the listener is
        // reached. An empty array gives an empty list.
        JSONArray arimsJSONArray = jsonResponse.getJSONArray("arims");
        for(int i = 0; i < arimsJSONArray.length(); i++){
            arims.add(new Arim(arimsJSONArray.getJSONObject(i)));
        }

        if (getNetworkResponseListener() != null) {
            ((GetArimsListener) getNetworkResponseListener()).handleGetArims(null, arims);
        }

    }

    @Override
    public void onAPIError(String errorMessage) {
        // The error path passes null rather than an empty list, so check errorMessage before using
        // arims.
        if (getNetworkResponseListener() != null) {
            ((GetArimsListener) getNetworkResponseListener()).handleGetArims(errorMessage, null);
        }
    }


    public interface GetArimsListener extends NetworkResponseListener {
        void handleGetArims(String errorMessage, List<Arim> arims);
    }
}
