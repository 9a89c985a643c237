package com.talnolio.application.network.newapilib.lib;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.talnolio.application.R;

/**
 * Shows a message in a dialog with a single OK button. The context must be able to host a dialog.
 */
public class DialogHelper {

    public static void showInfo(Context ctx, String message) {
        show(ctx, ctx.getString(R.string.info), message);
    }

    public static void showError(Context ctx, String message) {
        show(ctx, ctx.getString(R.string.error), message);
    }

    private static void show(Context ctx, String title, String message) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
