/*
 * Converts metric distances and speeds into strings with two decimals, and seconds into an
 * hh:mm:ss clock. String.format uses the default locale, so the decimal separator may be a comma.
 */
package com.talnolio.application.util;

public class UnitChanger {

    public static String getMilesFromMeters(double meters) {
        // A metre is 0.000621371 miles, so 1000 m gives "0.62".
        double miles = meters * 0.000621371;
        return String.format("%.2f", miles);
    }

    public static String getKmFromMeters(float meters) {
        double km = meters / 1000;
        return String.format("%.2f", km);
    }

    public static String getKnotsFromMeterPerSec(double mPerSec) {
        // 1 m/s is about 1.943 knots, so 10 m/s gives "19.43".
        double knots = mPerSec * 1.943;
        return String.format("%.2f", knots);
    }

    public static String getKmPerHourFromMeterPerSec(double mPerSec) {
        double kmPerHour = mPerSec * 3.6;
        return String.format("%.2f", kmPerHour);
    }

    public static String getTimeFromSeconds(int seconds) {
        // For example, 3725 s is 1 h with 125 s left, which is 2 min with 5 s left, giving
        // "01:02:05". Hours above 99 print with more digits.
        int hours = seconds / 3600;
        int remainder = seconds - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        return (hours < 10 ? "0" + hours : hours) + ":" + (mins < 10 ? "0" + mins : mins) + ":" + (secs < 10 ? "0" + secs : secs);
    }
}
