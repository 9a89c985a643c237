/*
 * Shows any object as a long toast, with null shown as "null".
 */
package com.talnolio.application.util;

import android.content.Context;
import android.widget.Toast;

public class FancyToast {

    public void show(Context ctx, Object message) {
        Toast.makeText(ctx, String.valueOf(message), Toast.LENGTH_LONG).show();
    }
}
