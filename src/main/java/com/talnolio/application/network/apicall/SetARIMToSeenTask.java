/*
 * Posts the given arim_id to the endpoint from URLS.SET_ARIM_TO_SEEN_URL and reports through
 * handleARIMSeen: null on success, the base task's error text on failure. The response content is
 * not used.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.network.newapilib.lib.NetworkResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetARIMToSeenTask extends BaseNetworkTask {

    public static interface SetARIMToSeenListener extends NetworkResponseListener {
        void handleARIMSeen(String errorMessage);
    }

    String arimId;

    /**
     * The listener is cast to SetARIMToSeenListener in both callbacks, so it must implement that
     * interface; a null listener simply gets no call.
     */
    public SetARIMToSeenTask(Context ctx, NetworkResponseListener networkResponseListener, String arimId) {
        super(ctx, networkResponseListener);
        this.arimId = arimId;
        // No progress dialog is shown for this request.
        setLoadingDialog(false);
    }

    @Override
    public String getCalledUrl() {
        return URLS.SET_ARIM_TO_SEEN_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("arim_id", arimId);
        return map;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        if (getNetworkResponseListener() != null) {
            ((SetARIMToSeenListener) getNetworkResponseListener()).handleARIMSeen(null);
        }
    }

    @Override
    public void onAPIError(String errorMessage) {
        if (getNetworkResponseListener() != null) {
            ((SetARIMToSeenListener) getNetworkResponseListener()).handleARIMSeen(errorMessage);
        }
    }
}
