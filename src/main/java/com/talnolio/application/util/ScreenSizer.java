package com.talnolio.application.util;

import android.app.Activity;

public class ScreenSizer {

    /**
     * Width of the screen in pixels, 0 until saveScreenSize has run.
     */
    public static int screenWidth;

    public static void saveScreenSize(Activity activity) {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }
}
