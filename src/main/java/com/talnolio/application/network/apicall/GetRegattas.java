/*
 * Searches regattas by a name filter through BaseNetworkTask, with no loading dialog. The filter
 * goes out as filter_name. On success, each element of the regattas array becomes a Regatta in the
 * regattas field, and the list goes to GetRegattasCallback with a null error. On failure, the
 * callback gets the message and a null list.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;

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

public class GetRegattas extends BaseNetworkTask {

    List<Regatta> regattas = new ArrayList<>();
    String filter;

    public GetRegattas(Context ctx, NetworkResponseListener networkResponseListener, String filter) {
        super(ctx, networkResponseListener);
        setLoadingDialog(false);
        this.filter = filter;
    }

    @Override
    public String getCalledUrl() {
        return URLS.GET_REGATTAS_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> parameters = new HashMap<>();
        // A null filter is stored as a null value under filter_name.
        parameters.put("filter_name", filter);
        return parameters;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {

        // A missing or non-array "regattas" value throws JSONException before the callback runs.
        // An empty array yields an empty list.
        JSONArray regattasArray = jsonResponse.getJSONArray("regattas");
        for(int i = 0; i < regattasArray.length(); i++){
            regattas.add(new Regatta(regattasArray.getJSONObject(i)));
        }


        if (getNetworkResponseListener() != null) {
            ((GetRegattasCallback) getNetworkResponseListener()).handleGetRegattas(null, regattas);
        }

    }

    @Override
    public void onAPIError(String errorMessage) {
        // Check errorMessage first here, since the list is null on this path.
        if (getNetworkResponseListener() != null) {
            ((GetRegattasCallback) getNetworkResponseListener()).handleGetRegattas(errorMessage, null);
        }
    }


    public interface GetRegattasCallback extends NetworkResponseListener {
        void handleGetRegattas(String errorMessage, List<Regatta> regattas);
    }
}
