/*
 * Builds every server endpoint string by joining a base host, an "api/" segment and a fixed path.
 * Hosts come from system properties with built-in defaults and are read again on each call, so
 * setting a property changes every URL built afterwards.
 */
package com.talnolio.application.constants;

public class URLS
{

    /**
     * Host used only by SEND_LOCATION_URL; every other endpoint goes through getKwindooUrl.
     * The system property "ship.api.url" points it elsewhere.
     */
    public static String getShipKwindooUrl(){
        return System.getProperty("ship.api.url", "https://ship.regatta-tracker.example/");
    }

    /**
     * Both base URLs end with "/", so the paths appended below start without one.
     * The system property "api.url" points it elsewhere.
     */
    public static String getKwindooUrl(){
        return System.getProperty("api.url", "https://regatta-tracker.example/");
    }

    /**
     * Inserts slug as given between "microsite/" and "/tracking", so slug "faq" gives the main
     * host followed by "microsite/faq/tracking".
     */
    public static String getMicrositeUrl(String slug){
        return getKwindooUrl()+"microsite/"+slug+"/tracking";
    }

    /**
     * Adds the same "api/" segment as getJsonUrl, but to the ship host rather than the main one.
     */
    public static String getShipJsonUrl(){
        return getShipKwindooUrl()+"api/";
    }

    public static String getJsonUrl(){
        return getKwindooUrl()+"api/";
    }

    /**
     * Each endpoint method returns getJsonUrl() plus a path with no leading slash, e.g. the main
     * host, then "api/account/update-profile".
     */
    public static String UPDATE_PROFILE_URL(){
        return  getJsonUrl() + "account/update-profile";
    }

    public static String LOGIN_URL(){
        return getJsonUrl() + "account/login";
    }

    public static String REGISTER_URL(){
        return getJsonUrl() + "account/register";
    }

    public static String LOGOUT_URL(){
        return getJsonUrl() + "account/logout";
    }

    public static String NEARBY_REGATTAS_URL(){
        return getJsonUrl() + "regatta/get-nearby";
    }

    public static String GET_REGATTA_DETAILS(){
        return getJsonUrl() + "regatta/get-details";
    }

    public static String GET_REGATTAS_URL(){
        return getJsonUrl() + "regatta/get-all";
    }

    public static String JOIN_REGATTA_URL(){
        return getJsonUrl() + "regatta/racer-join";
    }

    public static String DELETE_ACC_URL(){ return getJsonUrl() + "account/delete"; }

    public static String CHANGE_PASS_URL(){ return getJsonUrl() + "account/password-change"; }

    public static String GCM_UPDATE_URL() {
        return getJsonUrl() + "account/update-device-token";
    }

    public static String GET_ARIMS_URL() {
        return getJsonUrl() + "arim/get-list";
    }

    public static String SET_ARIM_TO_SEEN_URL() {
        return getJsonUrl() + "arim/set-to-seen";
    }

    public static String SEND_LOCATION_URL(){return  getShipJsonUrl() + "tracking/save-locations";}

    public static String EMERGENCY_URL(){return getJsonUrl() + "hotline-call/make";}

    public static String RESET_PASS_URL() {
        return getJsonUrl()+"account/password-reset";
    }


    /**
     * Returns the main host plus "content/" without the "api/" segment, ending in "/" so a page
     * path can be appended directly.
     */
    public static String CONTENT_URL() {
        return getKwindooUrl()+"content/";
    }
}
