/*
 * Sends a password change through BaseNetworkTask. The constructor stores the new and old password
 * and turns the loading dialog on. getCalledUrl and getDefinedParameters supply the endpoint and
 * the request fields. Success and failure both end in the one ChangePasswordListener method: a
 * null argument means the change succeeded, and a message means it failed.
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

/**
 * Sends the old and new password; the outcome reaches ChangePasswordListener.
 */
public class ChangePasswordTask extends BaseNetworkTask {

    private String password;
    private String oldPassword;

    public ChangePasswordTask(Context ctx, NetworkResponseListener networkResponseListener, String password, String oldPassword) {
        super(ctx, networkResponseListener);
        this.password = password;
        this.oldPassword = oldPassword;
        setLoadingDialog(true);
    }

    @Override
    public String getCalledUrl() {
        return URLS.CHANGE_PASS_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        // Both passwords are put as given, and HashMap also accepts null values.
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("old_password", oldPassword);
        parameters.put("password", password);

        return parameters;
    }

    /**
     * The response body is not read.
     */
    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // The listener must implement ChangePasswordListener, or the cast throws
        // ClassCastException. With a null listener the result is dropped.
        if (getNetworkResponseListener() != null) {
            ((ChangePasswordListener) getNetworkResponseListener()).handlePasswordChanged(null);
        }
    }

    @Override
    public void onAPIError(String errorMessage) {
        // Like the success path, this casts the listener, so it must implement
        // ChangePasswordListener.
        if (getNetworkResponseListener() != null) {
            ((ChangePasswordListener) getNetworkResponseListener()).handlePasswordChanged(errorMessage);
        }
    }

    public interface ChangePasswordListener extends NetworkResponseListener {
        void handlePasswordChanged(String errorMessage);
    }
}
