/*
 * Formats a Date as month/day/year with a 12-hour time and AM/PM marker, or as the time alone,
 * using the default locale and time zone and a new formatter on each call.
 */
package com.talnolio.application.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String toUSADateFormat(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        return sdf.format(date);
    }
    public static String toUSADateFormatWithoutDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(date);
    }
}
