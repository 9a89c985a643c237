/*
 * Holds shared constants: slug values that name content pages and numeric limits for location
 * tracking, grouped in two nested classes.
 */
package com.talnolio.application.constants;

public class Settings {

    /**
     * These are compile-time constants, so they are read as Settings.CMSConstants.FAQ without
     * creating any instance of the inner class.
     */
    public class CMSConstants {
        public static final String SLUG="slug";
        public static final String PRIVACY_POLICY = "privacy-policy";
        public static final String TERMS_AND_CONDITIONS = "terms-and-conditions";
        public static final String FAQ = "faq";

    }

    public class TrackingSettings {

        public static final long TRACKING_UPDATE_INTERVAL = 5000;
        public static final int MAX_LOCATION_CHUNK_LIMIT = 100;
        public static final int ACCURACY_LIMIT = 50;
        public static final int MIN_DURATION = 60;

    }
}
