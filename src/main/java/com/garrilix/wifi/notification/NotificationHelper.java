package com.garrilix.wifi.notification;

import android.app.NotificationManager;

/**
 * Removes the persistent notification bar shown by NotificationHelper2.
 */
public class NotificationHelper {

    public static volatile NotificationHelper instance;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    public void cancelNotificationBar(NotificationManager notificationManager) {
        if (notificationManager != null) {
            notificationManager.cancel(NotificationHelper2.NOTIFICATION_ID);
        }
    }
}
