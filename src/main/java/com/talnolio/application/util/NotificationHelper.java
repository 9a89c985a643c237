/*
 * Builds and posts the app's notifications, and a tap on any of them opens the login screen in a
 * fresh task with an "indicator" extra. The persistent tracking notification is only built and
 * returned for the caller to post. Each one-off message gets its own id. A single progress
 * notification is reused under the fixed PROGRESS_NOTIF_ID, which popProgressNotif updates and
 * cancelProgressNotification removes.
 */
package com.talnolio.application.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.talnolio.application.R;
import com.talnolio.application.activity.common.LoginActivity;

import java.util.Date;

public class NotificationHelper {
    /**
     * popProgressNotif and cancelProgressNotification share this id, so each update replaces the
     * same notification and the cancel removes it.
     */
    static final int PROGRESS_NOTIF_ID = 1;



    /**
     * Returns the notification without posting it, and a tap opens the login screen with indicator
     * "tracking".
     */
    public static Notification buildPersistentNotification(Context ctx, String title, String message, int smallIcon) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);

        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("indicator", "tracking");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 is this notification's own; popNotif uses its notification id instead, so
        // FLAG_UPDATE_CURRENT replaces no other notification's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0 , intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentTitle(title).setContentText(message);
        mBuilder.setSmallIcon(smallIcon);
        mBuilder.setContentIntent(pendingIntent);

        Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(bm);

        Notification notification = mBuilder.build();
        // The ongoing flag keeps the user from swiping the notification away while it is shown.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        return notification;
    }

    public static void popNotif(Context ctx, String message, String indicator) {

        // The current time in milliseconds, cast to int, keeps its low 32 bits. Calls made in
        // different milliseconds get different ids, so new messages stack instead of replacing
        // earlier ones.
        int uniqueNotifId = (int)new Date().getTime();

        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra("indicator", indicator);
        // NEW_TASK lets the intent start from a context that is not an Activity, and CLEAR_TASK
        // drops the existing task so the login screen becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The notification id is the request code too, so each notification keeps its own indicator.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, uniqueNotifId , intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx)
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        notificationBuilder.setSmallIcon(R.drawable.msg_small);
        Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(bm);

        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(uniqueNotifId, notificationBuilder.build());
    }
    
    public static void cancelProgressNotification(Context ctx) {
        NotificationManager mNotifyManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyManager.cancel(PROGRESS_NOTIF_ID);
    }
    /**
     * Progress is on a 0 to 100 scale, and any value other than exactly 100 shows a determinate
     * bar, so 40 shows the bar 40 percent filled.
     */
    public static void popProgressNotif(Context ctx, String title, String message, int progress) {
        NotificationManager mNotifyManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);
        mBuilder.setContentTitle(title).setContentText(message).setSmallIcon(R.drawable.msg_small);
        Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(bm);


        Log.i("INCOMING", "progress: " + progress + " / 100");

        // Updates below 100 are marked ongoing, so they stay in place while the work continues.
        if (progress != 100) {
            mBuilder.setProgress(100, progress, false);
            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotifyManager.notify(PROGRESS_NOTIF_ID, notification);
        }
        else {
            // At 100 the bar is removed and the ongoing flag is left unset, so the finished
            // notification under the same id can be dismissed.
            mBuilder.setProgress(0,0,false);

            mNotifyManager.notify(PROGRESS_NOTIF_ID, mBuilder.build());
        }
    }
}
