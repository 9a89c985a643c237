/*
 * Posts a registration form with the user's email, password, names and a fixed device type, and
 * turns the base task's success or error callback into one handleRegister call. On success the
 * response body is ignored and the stored email and password are echoed back instead.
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

public class RegisterTask extends BaseNetworkTask {

	public static interface RegisterListener extends NetworkResponseListener {
		/**On success errorMessage is null and email & password are the registered ones; on error both are null*/
		void handleRegister(String errorMessage, String email, String password);
	}

	private String email, password, firstName, lastName;

	/**
	 * The listener must implement RegisterListener, because both callbacks cast to it; any other
	 * type fails with a ClassCastException when the result arrives.
	 */
	public RegisterTask(Context ctx, NetworkResponseListener networkResponseListener, String email, String password, String firstName, String lastName) {
		super(ctx, networkResponseListener);
		this.password = password;
		this.email = email;
		this.firstName = firstName;
		this.lastName = lastName;

		// Set in the constructor because the base reads the flag in onPreExecute, before the
		// request is built.
		setLoadingDialog(true);
	}

	@Override
	public String getCalledUrl() {
		return URLS.REGISTER_URL();
	}

	@Override
	public Map<String, Object> getDefinedParameters() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("email", email);
		map.put("password", password);
		map.put("first_name", firstName);
		map.put("last_name", lastName);
		map.put("device_type", "android");
		return map;
	}

	@Override
	public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
		if(getNetworkResponseListener() != null){
			((RegisterListener) getNetworkResponseListener()).handleRegister(null, email, password);
		}
	}

	@Override
	public void onAPIError(String errorMessage) {
		if(getNetworkResponseListener() != null){
			((RegisterListener) getNetworkResponseListener()).handleRegister(errorMessage, null, null);
		}
	}

}
