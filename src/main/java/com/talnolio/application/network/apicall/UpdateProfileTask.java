/*
 * Uploads profile fields and an optional profile image as a multipart form and hands the server's
 * updated user to a ProfileImageListener. The base task sends a shrunken JPEG copy of the image
 * and afterwards deletes both that copy and the given file. On success the user is rebuilt from
 * the response's user field, not taken from the one passed in.
 */
package com.talnolio.application.network.apicall;

import android.content.Context;

import com.talnolio.application.constants.URLS;
import com.talnolio.application.entity.User;
import com.talnolio.application.network.newapilib.lib.BaseNetworkTask;
import com.talnolio.application.network.newapilib.lib.NetworkResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileTask extends BaseNetworkTask {

	public static interface ProfileImageListener extends NetworkResponseListener {
		void handleProfileUpdated(String errorMessage, User user);
	}

	File profileImageFile;
	User user;

	public UpdateProfileTask(Context ctx, NetworkResponseListener networkResponseListener, File profileImageFile, User user) {
		super(ctx, networkResponseListener);
		this.profileImageFile = profileImageFile;
		this.user = user;
		setLoadingDialog(true);
		// Caps the image so its shorter side is at most 500 pixels; for example a 2000x1500 photo
		// is sent as 666x500.
		setMaxImageDimension(500);
	}

	@Override
	public String getCalledUrl() {
        return URLS.UPDATE_PROFILE_URL();
	}

	@Override
	public Map<String, Object> getDefinedParameters() {
		Map<String, Object> map = new HashMap<String, Object>();
		// A null file leaves the image part out of the form, and other null fields are skipped the
		// same way.
		map.put("profile_image", profileImageFile);
		map.put("first_name", user.getFirstName());
		map.put("last_name", user.getLastName());
		map.put("boat_name", user.getBoat());
		map.put("type", user.getType());
		map.put("sail_number", user.getSailNumber());
		map.put("handycap", user.getHandycap());
		map.put("owner_name", user.getOwner());
		map.put("homeport", user.getHomePort());
		map.put("registry_number", user.getRegistryNumber());
		return map;
	}

	@Override
	public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
		User user = new User(jsonResponse.getJSONObject("user"));
		if (getNetworkResponseListener() != null) {
			((ProfileImageListener) getNetworkResponseListener()).handleProfileUpdated(null, user);
		}
	}

	@Override
	public void onAPIError(String errorMessage) {
		if (getNetworkResponseListener() != null) {
			((ProfileImageListener) getNetworkResponseListener()).handleProfileUpdated(errorMessage, null);
		}
	}

}
