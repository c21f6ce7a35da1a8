package com.garrilix.wifi.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.NetworkChangeEvent;
import com.garrilix.wifi.utils.WifiUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The persistent notification bar: the app name and the connected WiFi; a tap opens the app.
 * showNotification is for API 24 and above (channel created first from API 26), showLegacyNotification
 * for older releases; cancelNotificationBar removes it.
 */
public class NotificationHelper {

    public static final int NOTIFICATION_ID = 1001;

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

    public NotificationHelper() {
        EventBus.getDefault().register(this);
    }

    /**
     * UserSettingActivity's switch posts this after storing KEY_SHOW_NOTIFICATION_BAR on, and
     * NetworkChangingReceiver on a connectivity change: the bar is shown again, with the current
     * WiFi, while the key is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangeEvent event) {
        if (!Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true)) {
            return;
        }
        Context context = AppApplication.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.createChannel(context);
        }
        showNotification(context, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public void showNotification(Context context, NotificationManager notificationManager) {
        if (notificationManager == null) {
            return;
        }
        notificationManager.notify(NOTIFICATION_ID, buildNotification(context));
    }

    /**
     * Before API 26 the channel id is ignored, so the same notification serves.
     */
    public void showLegacyNotification(Context context, NotificationManager notificationManager) {
        showNotification(context, notificationManager);
    }

    public final Notification buildNotification(Context context) {
        String wifiName = WifiUtils.getWifiName();
        String text = TextUtils.isEmpty(wifiName) ? "WiFi未连接，点击查看可用WiFi" : "已连接：" + wifiName;
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            launchIntent = new Intent();
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, flags);
        int icon = context.getApplicationInfo().icon;
        return new NotificationCompat.Builder(context, NotificationChannelHelper.CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    public void cancelNotificationBar(NotificationManager notificationManager) {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
