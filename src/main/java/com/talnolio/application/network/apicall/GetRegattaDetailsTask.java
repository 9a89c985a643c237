/*
 * Loads the full details of one regatta by id through BaseNetworkTask, with the loading dialog on.
 * On success, the response's regatta object is parsed into regattaReturned and passed to
 * GetRegattaDetailsListener with a null error. On failure, the listener gets the message and a
 * null regatta.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.entity.Regatta;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.network.newapilib.lib.NetworkResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRegattaDetailsTask extends BaseNetworkTask {

    String regattaId;

    public GetRegattaDetailsTask(Context ctx, NetworkResponseListener networkResponseListener, String regattaId) {
        super(ctx, networkResponseListener);
        setLoadingDialog(true);
        this.regattaId = regattaId;
    }

    @Override
    public String getCalledUrl() {
        return URLS.GET_REGATTA_DETAILS();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("regatta_id", regattaId);

        return parameters;
    }

    /**
     * Holds a value only after onAPISuccess has run, and is null before that.
     */
    Regatta regattaReturned;

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {

        // A missing or non-object "regatta" value throws JSONException, so the listener is not
        // called from here.
        regattaReturned = new Regatta(jsonResponse.getJSONObject("regatta"));

        if (getNetworkResponseListener() != null) {
            ((GetRegattaDetailsListener) getNetworkResponseListener()).handleGetRegattaDetails(null, regattaReturned);
        }

    }

    @Override
    public void onAPIError(String errorMessage) {
        if (getNetworkResponseListener() != null) {
            ((GetRegattaDetailsListener) getNetworkResponseListener()).handleGetRegattaDetails(errorMessage, null);
        }
    }


    public interface GetRegattaDetailsListener extends NetworkResponseListener {
        void handleGetRegattaDetails(String errorMessage, Regatta regatta);
    }
}
