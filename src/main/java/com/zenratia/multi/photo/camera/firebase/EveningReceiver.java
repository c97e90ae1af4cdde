/*
 * Posts the evening reminder through MorningReceiver's shared helper, using id 2 so it neither
 * replaces nor is replaced by the morning one.
 */
package com.zenratia.multi.photo.camera.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The 18:00 daily reminder that StartActivity's alarm fires.
 */
public class EveningReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MorningReceiver.ShowReminder(context, 2, "Good evening! Catch the evening in a multi photo.");
    }
}
