/*
 * Places a call at once through ACTION_CALL, which needs the CALL_PHONE permission. A leading "+"
 * is added first where missing, so "12345" is dialled as "tel:+12345".
 */
package com.talnolio.application.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PhoneCaller {

    public static void call(Activity act, String phoneNumber) {
        if (!phoneNumber.startsWith("+")) {
            phoneNumber = "+" + phoneNumber;
        }
        Log.i("Calling", phoneNumber);
        String uri = "tel:" + phoneNumber.trim() ;
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(uri));
        act.startActivity(intent);
    }
}
