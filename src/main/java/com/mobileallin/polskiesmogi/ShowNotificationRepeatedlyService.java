/*
 * Posts the text from the start Intent's "airQuality" extra as a notification under a fixed title.
 * Each start rebuilds the builder and posts under the same ID, so a newer text replaces the older
 * entry instead of adding a second one. The service binds to nothing and keeps no state between
 * starts.
 */
package com.mobileallin.polskiesmogi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Shows the air-quality summary that AirQualityAdapter sends in the extra "airQuality". Every
 * Intent posts the one notification anew, so the latest summary replaces the previous one.
 */
public class ShowNotificationRepeatedlyService extends Service {
    private static final String CHANNEL_ID = "air_quality";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel, so the channel is created before the builder
        // that names it; creating it again on each start still leaves one channel under that ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        manager.notify(NOTIFICATION_ID, builder
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(intent.getStringExtra("airQuality"))
                .build());
        // The system does not restart the service after killing it, since each start carries its
        // own text.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
