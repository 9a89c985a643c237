/*
 * Opens the private preferences file app_prefs once per instance; prefs is reachable from code in
 * the same package.
 */
package com.talnolio.application.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private preferences file.
 */
public class SharedPreffer {

    final SharedPreferences prefs;

    public SharedPreffer(Context ctx) {
        prefs = ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }
}
