/*
 * Joins the current user to a regatta, in a given group, through BaseNetworkTask with the loading
 * dialog on. The regatta id and group id are sent as request fields. Both outcomes call
 * handleJoinRegatta on the listener: a null argument means the join succeeded, and a message means
 * it failed.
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

public class JoinRegattaTask extends BaseNetworkTask {

    String regattaId;
    String groupId;

    public JoinRegattaTask(Context ctx, NetworkResponseListener networkResponseListener,
            String regattaId, String groupId) {
        super(ctx, networkResponseListener);
        setLoadingDialog(true);
        this.regattaId = regattaId;
        this.groupId = groupId;
    }

    @Override
    public String getCalledUrl() {
        return URLS.JOIN_REGATTA_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("regatta_id", regattaId);
        // groupId is sent under the key running_group_id, and either id may be null.
        parameters.put("running_group_id", groupId);

        return parameters;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {

        // The response body is ignored. The listener must implement JoinRegattaListener, or the
        // cast throws ClassCastException.
        if (getNetworkResponseListener() != null) {
            ((JoinRegattaListener) getNetworkResponseListener()).handleJoinRegatta(null);
        }

    }

    @Override
    public void onAPIError(String errorMessage) {
        if (getNetworkResponseListener() != null) {
            ((JoinRegattaListener) getNetworkResponseListener()).handleJoinRegatta(errorMessage);
        }
    }


    public interface JoinRegattaListener extends NetworkResponseListener {
        void handleJoinRegatta(String errorMessage);
    }
}
