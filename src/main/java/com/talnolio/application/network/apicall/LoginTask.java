/*
 * Logs in with email and password through BaseNetworkTask, with the loading dialog and logging
 * both turned on. The request also identifies the device by type and ANDROID_ID. On success, the
 * response yields a User and a token, and both go to LoginListener with a null error. On failure,
 * the listener gets only the message, with null user and token.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;
import android.provider.Settings;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.entity.User;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.network.newapilib.lib.NetworkResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseNetworkTask {

    private String password;
    private String email;

    public LoginTask(Context ctx, NetworkResponseListener networkResponseListener,
            String email, String password) {
        super(ctx, networkResponseListener);
        this.password = password;
        this.email = email;
        setLoadingDialog(true);
        setLogging(true);
    }

    @Override
    public String getCalledUrl() {
        return URLS.LOGIN_URL();
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> parameters = new HashMap<>();

        parameters.put("device_type", "ANDROID");
        // The device id is read through the inherited ctx each time the parameters are built.
        parameters.put("device_id", Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
        parameters.put("email", email);
        parameters.put("password", password);

        return parameters;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {

        // "user" and "token" must both be present. If either is missing, JSONException is thrown
        // before handleLogin, so the listener sees either both values or an error.
        User user = new User(jsonResponse.getJSONObject("user"));
        String token = jsonResponse.getString("token");

        if (getNetworkResponseListener() != null) {
            ((LoginListener) getNetworkResponseListener()).handleLogin(null, user, token);
        }

    }

    @Override
    public void onAPIError(String errorMessage) {
        if (getNetworkResponseListener() != null) {
            ((LoginListener) getNetworkResponseListener()).handleLogin(errorMessage, null, null);
        }
    }


    public interface LoginListener extends NetworkResponseListener {
        void handleLogin(String errorMessage, User user, String token);
    }
}
