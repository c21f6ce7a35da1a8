/*
 * Registers the notification channel under CHANNEL_ID, the same id NotificationHelper passes to
 * its NotificationCompat.Builder, so a notification built there is posted on this channel from API
 * 26 on. The channel is created with low importance and no launcher badge, and a missing
 * NotificationManager leaves it uncreated.
 */
package com.garrilix.wifi.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates the low-importance channel of the persistent notification bar (API 26 and above).
 */
public class NotificationChannelHelper {

    public static final String CHANNEL_ID = "notification_bar";

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "常驻通知栏", NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);
    }
}
