/*
 * Logs the current session out through BaseNetworkTask, with the loading dialog on. It defines no
 * request parameters. Both outcomes call handleLogout on the listener: null means success, and a
 * message means failure.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.network.newapilib.lib.NetworkResponseListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutTask extends BaseNetworkTask {

    public LogoutTask(Context ctx, NetworkResponseListener networkResponseListener) {
        super(ctx, networkResponseListener);

        setLoadingDialog(true);

    }

    @Override
    public String getCalledUrl() {
        return URLS.LOGOUT_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        // There are no parameters to send, and null is returned rather than an empty map.
        return null;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // The response body is ignored. The listener must implement LogoutListener, or the cast
        // throws ClassCastException.
        if (getNetworkResponseListener() != null) {
            ((LogoutListener) getNetworkResponseListener()).handleLogout(null);
        }
    }

    @Override
    public void onAPIError(String errorMessage) {
        if (getNetworkResponseListener() != null) {
            ((LogoutListener) getNetworkResponseListener()).handleLogout(errorMessage);
        }
    }

    public interface LogoutListener extends NetworkResponseListener {
        void handleLogout(String errorMessage);
    }

}
