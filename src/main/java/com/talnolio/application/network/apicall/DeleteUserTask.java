/*
 * Requests account deletion for one user through BaseNetworkTask, with the loading dialog on. Only
 * the user's id is sent. Both outcomes call handleAccountDeleted on the listener: null signals
 * success, and the error message signals failure.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.entity.User;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.network.newapilib.lib.NetworkResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteUserTask extends BaseNetworkTask {

    private User user;

    public DeleteUserTask(Context ctx, NetworkResponseListener networkResponseListener, User user) {
        super(ctx, networkResponseListener);
        this.user = user;
        setLoadingDialog(true);
    }

    @Override
    public String getCalledUrl() {
        return URLS.DELETE_ACC_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> parameters = new HashMap<>();

        // user must be non-null by the time parameters are built, or getUserId throws
        // NullPointerException.
        parameters.put("user_id", user.getUserId());

        return parameters;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // The response body is ignored, and the listener must implement DeleteAccountListener or
        // the cast throws ClassCastException.
        if (getNetworkResponseListener() != null) {
            ((DeleteAccountListener) getNetworkResponseListener()).handleAccountDeleted(null);
        }
    }

    @Override
    public void onAPIError(String errorMessage) {
        if (getNetworkResponseListener() != null) {
            ((DeleteAccountListener) getNetworkResponseListener()).handleAccountDeleted(errorMessage);
        }
    }


    public interface DeleteAccountListener extends NetworkResponseListener {
        void handleAccountDeleted(String errorMessage);
    }
}
