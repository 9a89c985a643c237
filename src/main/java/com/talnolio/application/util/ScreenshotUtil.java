/*
 * Renders a view into a bitmap, writes it as a timestamped PNG, and opens a share chooser for the
 * file.
 */
package com.talnolio.application.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtil {

    /**
     * Draws the view into a PNG in the public pictures folder (which needs the storage permission)
     * and offers it to the apps that can share an image.
     */
    public static void shareViewScreenshot(Activity activity, View view) {
        // createBitmap rejects a zero size, so a view that has not been laid out yet gives a blank
        // 1×1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The millisecond timestamp keeps each screenshot in its own file.
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // When writing fails, the error message is shown as a toast and nothing is shared.
            new FancyToast().show(activity, e.getMessage());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, "Share"));
    }
}
