/*
 * Runs the app's launch screen, where the camera and folder buttons each ask for camera and
 * storage permissions and then open their screen after a short random delay, and a settings button
 * opens settings. Unless the REMOVE_ADS flag is set, onCreate schedules two daily notification
 * alarms. Each onResume decides from network state and stored consent flags whether to load the
 * banner or hide the ad areas. The back key first clears the EditedImage folder on external
 * storage and asks for a media rescan, then shows either the exit screen prepared by
 * MyExitView.init in onCreate or an exit dialog.
 */
package com.zenratia.multi.photo.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.zenratia.multi.photo.camera.firebase.EveningReceiver;
import com.zenratia.multi.photo.camera.firebase.MorningReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import rb.exit.myexitviewlibrary.MyExitView;

public class StartActivity extends Activity {

    /**
     * Set to this activity in onCreate and passed to the consent and exit dialogs as their
     * activity argument.
     */
    Activity home_activity = null;
    /**
     * Created in onCreate on the main thread, so the delayed launches run on the UI thread and may
     * touch the buttons directly.
     */
    private Handler handler;
    Button start;
    ImageView camera, folder;
    ImageView img_setting;
    Animation push_animation;
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.start_activity);

            home_activity = StartActivity.this;

            // Must run before onBackPressed can call MyExitView.OpenExitScreen, which is why it
            // happens first in onCreate.
            MyExitView.init(StartActivity.this);

            push_animation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.button_push);

            // The notification alarms follow the same REMOVE_ADS flag as the ads, so when it is
            // set no alarm is scheduled here.
            boolean donotshow = FastSave.getInstance().getBoolean("REMOVE_ADS");
            if (!donotshow) {
                StartActivity.this.MorningTask();
                StartActivity.this.EveningTask();
            }

            handler = new Handler();
            camera = findViewById(R.id.camera_btn);
            folder = findViewById(R.id.folder_btn);

            camera.setEnabled(true);
            folder.setEnabled(true);

            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(View arg0) {
                    // openCameraAfterDelay runs only from the grant callback. A denial does
                    // nothing, so the button stays enabled and another tap asks again.
                    TedPermission.with(StartActivity.this)
                            .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    openCameraAfterDelay();
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                }
                            })
                            .check();
                }
            });
            folder.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(View arg0) {
                    // Asks for the same three permissions as the camera button, and only the grant
                    // callback opens the folder screen, so a denial leaves the button enabled.
                    TedPermission.with(StartActivity.this)
                            .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    openFolderAfterDelay();
                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                }
                            })
                            .check();
                }
            });


            img_setting = findViewById(R.id.img_setting);
            img_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The push animation starts on the tapped view at the same moment the settings
                    // screen is launched, and nothing waits for it to finish.
                    v.startAnimation(push_animation);
                    Intent intent = new Intent(StartActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.toString();
        }

    }

    /**
     * Deletes children depth first, because a directory can only be removed once it is empty.
     * Child results are ignored, and the return value reports only the final delete of path
     * itself, which fails if any child remained. A missing path skips the loop and returns
     * whatever path.delete gives. If listFiles returns null, for example because path is a plain
     * file, the method returns false and deletes nothing.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (path.delete());
    }

    /**
     * Disables the button first so repeated taps during the wait cannot queue several launches.
     * The delay is 500 plus nextInt(1000), so it falls between 500 and 1499 ms. For example, a
     * random value of 250 gives 750 ms.
     */
    private void openCameraAfterDelay() {
        camera.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {

                    // The button is re-enabled before the camera screen starts, so it is usable
                    // again when the user comes back.
                    camera.setEnabled(true);
                    Intent intent = new Intent(StartActivity.this.getApplicationContext(), multicameramain.class);
                    StartActivity.this.startActivity(intent);

                }
            }
        }, 500 + new Random().nextInt(1000));
    }

    /**
     * Works like openCameraAfterDelay, but for the folder button and FolderActivity, with the same
     * 500 to 1499 ms window.
     */
    private void openFolderAfterDelay() {
        folder.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (folder != null) {
                    folder.setEnabled(true);
                    Intent intent1 = new Intent(StartActivity.this.getApplicationContext(), FolderActivity.class);
                    StartActivity.this.startActivity(intent1);
                }
            }
        }, 500 + new Random().nextInt(1000));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from settings or the camera screen re-checks the ad
        // flags and the network state.
        AdMobConsent();
    }

    RelativeLayout rel_ad_layout, rel_static_ad_layout;
    AdRequest banner_adRequest;
    AdView admob_banner_view;

    /**
     * Chooses one of three outcomes. With ads allowed and a connection, an EEA user with a stored
     * consent choice, or any non-EEA user, gets a banner. An EEA user without that choice goes to
     * the consent flow instead. With ads removed or no connection, both ad containers are hidden.
     */
    private void AdMobConsent() {
        boolean donotshow = FastSave.getInstance().getBoolean("REMOVE_ADS");
        if (!donotshow) {
            if (eu_consent_Class.isOnline(StartActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        eu_consent_Class.DoConsentProcess(StartActivity.this, home_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                // Without a connection no ad could load, so both the banner container and the
                // static ad container are removed from the layout.
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_static_ad_layout = findViewById(R.id.rel_staticad);
                rel_static_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_static_ad_layout = findViewById(R.id.rel_staticad);
            rel_static_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The npa value of 1 asks AdMob for non-personalized ads. The bundle is only attached
            // when SHOW_NON_PERSONALIZE_ADS is set, and otherwise a plain request is built.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            //BANNER
            admob_banner_view = findViewById(R.id.banner_ad);
            // A new request is built and loaded on each resume that reaches this point.
            admob_banner_view.loadAd(banner_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // The folder is resolved under the root of external storage, and it is only cleared when
        // it already exists.
        String filenameonSD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EditedImage";
        File file1 = new File(filenameonSD);
        if (file1.exists()) {
            deleteDirectory(file1);
            // After deleting, the media index is asked to rescan the whole external storage root
            // so removed images disappear from galleries. KitKat and later use the scan-file
            // action, and older versions use the mounted broadcast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
                scanIntent.setData(uri);
                sendBroadcast(scanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()))));
            }
        }
        // super.onBackPressed is never called, so leaving is left to the exit screen or the exit
        // dialog. The ad-backed exit screen is used only when ads are allowed and the device is
        // online.
        boolean donotshow = FastSave.getInstance().getBoolean("REMOVE_ADS");
        if (!donotshow) {
            if (eu_consent_Class.isOnline(StartActivity.this)) {
                MyExitView.OpenExitScreen();
            } else {
                eu_consent_Class.ExitDialog(StartActivity.this, home_activity);
            }
        } else {
            eu_consent_Class.ExitDialog(StartActivity.this, home_activity);
        }
    }


    /**
     * First trigger is the next 10:00 local time. At 11:30 it becomes tomorrow at 10:00. At
     * exactly 10:00:00.000 "now" is not after, so it stays today. Repeats every day.
     */
    public void MorningTask() {

        // Starts from the current moment and pins the time of day to 10:00:00.000, keeping today's
        // date until the check below moves it.
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 10);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(updateTime)) {
            updateTime.add(Calendar.DATE, 1);
        }

        Intent notificationIntent = new Intent(StartActivity.this, MorningReceiver.class);
        // Sharing request code 10000 with the evening alarm does not merge the two, because their
        // intents name different receiver classes. FLAG_UPDATE_CURRENT lets each onCreate replace
        // the existing morning alarm instead of adding another.
        PendingIntent broadcast = PendingIntent.getBroadcast(StartActivity.this, 10000, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
    }

    /**
     * Works like MorningTask but targets 18:00. For example, at 19:00 the first trigger moves to
     * tomorrow at 18:00, and at 17:00 it stays today, then repeats daily through EveningReceiver.
     */
    public void EveningTask() {
        Calendar updateTime = Calendar.getInstance();
        updateTime.set(Calendar.HOUR_OF_DAY, 18);
        updateTime.set(Calendar.MINUTE, 0);
        updateTime.set(Calendar.SECOND, 0);
        updateTime.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(updateTime)) {
            updateTime.add(Calendar.DATE, 1);
        }

        Intent notificationIntent2 = new Intent(StartActivity.this, EveningReceiver.class);
        PendingIntent broadcast2 = PendingIntent.getBroadcast(StartActivity.this, 10000, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager2.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast2);
    }

}
