/*
 * Posts the device token with a fixed android device type and ignores the outcome: there is no
 * listener and both callbacks are empty, so failures are only logged by the base task.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGCMTokenTask extends BaseNetworkTask {

    String gcmToken;

    /**
     * No loading dialog is shown, since the base default leaves showLoading false.
     */
    public UpdateGCMTokenTask(Context ctx, String gcmToken) {
        super(ctx, null);
        this.gcmToken = gcmToken;
    }

    @Override
    protected String getCalledUrl() {
        return URLS.GCM_UPDATE_URL();
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("device_token", gcmToken);
        paramsMap.put("device_type", "android");
        return paramsMap;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
    }

    @Override
    protected void onAPIError(String errorMessage) {
    }
}
