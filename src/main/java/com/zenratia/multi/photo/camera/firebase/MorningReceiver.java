/*
 * Posts a daily reminder notification when its alarm broadcast arrives; ShowReminder is also used
 * by the evening receiver.
 */
package com.zenratia.multi.photo.camera.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zenratia.multi.photo.camera.R;
import com.zenratia.multi.photo.camera.StartActivity;

/**
 * The 10:00 daily reminder that StartActivity's alarm fires.
 */
public class MorningReceiver extends BroadcastReceiver {

    /**
     * One channel serves both reminders.
     */
    static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        ShowReminder(context, 1, "Good morning! Make a multi photo of your day.");
    }

    /**
     * Posts a reminder that opens the start screen when tapped.
     */
    static void ShowReminder(Context context, int notification_id, String text) {
        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on. Creating one that already exists is allowed, so
        // this runs on every reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification_manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminders", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent start_intent = new Intent(context, StartActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings back
        // an existing start screen instead of stacking another.
        start_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the request code, so the two reminders keep separate
        // PendingIntents.
        PendingIntent content_intent = PendingIntent.getActivity(context, notification_id, start_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.camera1)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(content_intent)
                .setAutoCancel(true);
        // A repeat of the same reminder replaces the earlier one, since the id matches.
        notification_manager.notify(notification_id, builder.build());
    }
}
