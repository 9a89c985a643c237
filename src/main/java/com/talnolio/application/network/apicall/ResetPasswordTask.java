/*
 * Posts the email under user_email to the password-reset endpoint with a loading dialog, and
 * reports through handleResetPassword, which receives null on success and the base task's error
 * text otherwise. The response body is not read.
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

public class ResetPasswordTask extends BaseNetworkTask {

	public static interface ResetPasswordListener extends NetworkResponseListener {
		void handleResetPassword(String errorMessage);
	}

	String email;

	/**
	 * Callbacks cast the listener to ResetPasswordListener, so another listener type fails when
	 * the result arrives; after removeNetworkListener no call is made.
	 */
	public ResetPasswordTask(Context ctx, NetworkResponseListener networkResponseListener, String email) {
		super(ctx, networkResponseListener);
		setLoadingDialog(true);

		this.email = email;
	}


	@Override
	public String getCalledUrl() {
		return URLS.RESET_PASS_URL();
	}

	@Override
	public Map<String, Object> getDefinedParameters() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_email", email);

		return map;
	}

	@Override
	public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
		if(getNetworkResponseListener() != null){
			((ResetPasswordListener) getNetworkResponseListener()).handleResetPassword(null);
		}
	}

	@Override
	public void onAPIError(String errorMessage) {
		if(getNetworkResponseListener() != null){
			((ResetPasswordListener) getNetworkResponseListener()).handleResetPassword(errorMessage);
		}
	}
}
