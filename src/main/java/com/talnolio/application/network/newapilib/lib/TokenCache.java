/*
 * Keeps one token string in private shared preferences under a fixed file and key, so it survives
 * app restarts. Saving, loading and removing all use that same file and key. Logging stays silent
 * unless DEBUG is set.
 */
package com.talnolio.application.network.newapilib.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class TokenCache {

	public static final String PREF = "token_pref";
	public static final String TOKEN_KEY = "token_key";
	private static final String TAG = "TokenCacher";

	private static boolean DEBUG = false;

	private static void log (Object message){
		if (DEBUG) Log.i(TAG,message.toString());
	}

	public static void saveToken(Context ctx, String token){

		SharedPreferences sharedpreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedpreferences.edit();

		log("Saving token.");

		editor.putString(TOKEN_KEY, token);
		// commit writes synchronously, so a getLoggedInToken call made right afterwards reads the
		// new value.
		editor.commit();
	}

	public static String getLoggedInToken(Context ctx){

		String token;
		SharedPreferences prefs = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);

		// Returns null when no token has been saved or it was removed.
		token = prefs.getString(TOKEN_KEY, null);

		log("Loading token.");
		return token;
	}

	public static void removeToken(Context ctx){
		SharedPreferences sharedpreferences = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);

		log("Removing token.");

		SharedPreferences.Editor editor = sharedpreferences.edit();

		// In SharedPreferences, putting null for a string removes the key.
		editor.putString(TOKEN_KEY, null);
		editor.commit();
	}
}
