/*
 * Robolectric tests of the start screen: daily reminder alarms, ad containers, the EEA consent
 * prompt, the camera, folder and settings buttons, and the back press. The outcome of a back press
 * depends on the network and the saved flags. Each test sets its conditions before launching:
 * FastSave flags, granted permissions, files on disk, or no active network. It then reads the
 * shadows of AlarmManager, NotificationManager and the application for what was scheduled, posted
 * or started. The looper helpers move the main thread's clock so that delayed clicks can be
 * checked at chosen times.
 */
package com.zenratia.multi.photo.camera;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenratia.multi.photo.camera.firebase.MorningReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static com.zenratia.multi.photo.camera.Screens.app;
import static com.zenratia.multi.photo.camera.Screens.follow;
import static com.zenratia.multi.photo.camera.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Reads the alarms that launching has set through AlarmManager.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private void goOffline() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running every task due within
     * that span.
     */
    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchSchedulesDailyRemindersThatPostNotificationsOpeningTheStartScreen() throws Exception {
        launch();
        // Exactly two alarms are expected, and they are told apart by the receiver class saved in
        // each PendingIntent.
        assertEquals(2, alarms().size());
        for (ScheduledAlarm alarm : alarms()) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // MorningReceiver's alarm must fall at 10:00 and the other at 18:00, in the next 24
            // hours. For example, at 12:00 now the morning alarm falls at 10:00 tomorrow, 22 hours
            // ahead, and the evening one at 18:00 today.
            assertEquals(receiver.equals(MorningReceiver.class.getName()) ? 10 : 18, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
            assertTrue(at.getTimeInMillis() <= System.currentTimeMillis() + 24 * 60 * 60 * 1000);
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, so each alarm repeats once a day.
            assertEquals(24 * 60 * 60 * 1000, alarm.interval);
            // Sending each operation fires its receiver by hand. Idling afterwards lets both
            // notifications post before they are counted.
            alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
        }
    }

    @Test
    public void removedAdsMeanNoRemindersAndNoAdContainers() {
        // With REMOVE_ADS saved, launching sets no reminder alarms and hides both ad containers.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        StartActivity start = launch();
        assertTrue(alarms().isEmpty());
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.rel_staticad).getVisibility());
    }

    @Test
    public void adsShowOnlineAndHideOffline() {
        assertEquals(View.VISIBLE, launch().findViewById(R.id.ad_layout).getVisibility());
        goOffline();
        // The second launch happens after the network is cleared, so only this instance should
        // hide the ad containers.
        StartActivity start = launch();
        assertEquals(View.GONE, start.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.rel_staticad).getVisibility());
    }

    @Test
    public void eeaUserWithoutConsentIsAskedAndTheChoiceIsStored() {
        // EEA_USER is set but ADS_CONSENT_SET is not, so launch must show a consent dialog that
        // cannot be dismissed without a choice.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        launch();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        assertFalse(shadowOf(consent).isCancelable());
        // The negative button marks consent as asked and stores the non-personalized choice.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void cameraButtonOpensTheCameraOnlyOnceThePermissionIsGranted() {
        View camera = launch().findViewById(R.id.camera_btn);
        // No permission is granted yet, so even 2 s later nothing starts and the button stays
        // enabled.
        camera.performClick();
        idleFor(2000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(camera.isEnabled());

        // READ_EXTERNAL_STORAGE alone is still not enough to open the camera.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        camera.performClick();
        idleFor(2000);
        assertNull(shadowOf(app()).getNextStartedActivity());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With all three permissions granted, the click disables the button at once. Nothing has
        // started at 400 ms, and by 1500 ms the button is enabled again and multicameramain has
        // started.
        camera.performClick();
        assertFalse(camera.isEnabled());
        idleFor(400);
        assertNull(shadowOf(app()).getNextStartedActivity());
        idleFor(1100);
        assertTrue(camera.isEnabled());
        assertEquals(multicameramain.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void folderButtonOpensTheFolderOnceThePermissionIsGranted() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // After 1.5 s of looper time, the click must have started FolderActivity.
        launch().findViewById(R.id.folder_btn).performClick();
        idleFor(1500);
        follow(FolderActivity.class);
    }

    @Test
    public void settingsIconOpensSettings() {
        launch().findViewById(R.id.img_setting).performClick();
        follow(SettingsActivity.class);
    }

    @Test
    public void backOfflineWipesEditedImageAndAsksBeforeLeaving() throws Exception {
        // A nested folder with a file inside checks that the wipe removes a whole non-empty tree,
        // not just an empty directory.
        File edited = new File(Environment.getExternalStorageDirectory(), "EditedImage");
        new File(edited, "frames").mkdirs();
        new File(edited, "frames/one.png").createNewFile();
        goOffline();
        StartActivity start = launch();
        start.onBackPressed();
        assertFalse(edited.exists());
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        // The last broadcast after the wipe must be a media-scanner request.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());

        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The exit dialog only asks. The activity keeps running until its positive button is
        // pressed.
        assertFalse(start.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
    }

    @Test
    public void backOnlineWithAdsLeavesThroughTheExitScreen() {
        StartActivity start = launch();
        start.onBackPressed();
        // Online with ads allowed, no dialog appears and the back press alone finishes the
        // activity.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(start.isFinishing());
    }
}
