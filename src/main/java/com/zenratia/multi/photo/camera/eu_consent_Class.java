/*
 * Static helpers shared by the screens: a connectivity check, an ads-consent dialog that writes
 * its answer to FastSave, toasts, share and rate intents built on the store page link, and an exit
 * confirmation. Both consent entry points lead into ConsentDialog, which passes on to SaveConsent
 * whether the call came from Settings. FastSave must be initialised before SaveConsent runs.
 */
package com.zenratia.multi.photo.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Helpers the screens share: the online check, the EEA ad consent dialog, toasts, sharing and
 * rating the app, and the exit dialog.
 */
public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline.
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        return network_info != null && network_info.isConnected();
    }

    /**
     * First ask, from a screen that wants to show ads: the user must choose.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        ConsentDialog(activity, false);
    }

    /**
     * Asked again from Settings: the user may also back out and keep the earlier choice.
     */
    public static void DoConsentProcess_Setting(Context context, Activity activity) {
        ConsentDialog(activity, true);
    }

    private static void ConsentDialog(final Activity activity, final boolean from_setting) {
        // On the first ask the dialog can't be dismissed with back or an outside tap. From
        // Settings a cancel writes nothing, so the stored choice stays.
        new AlertDialog.Builder(activity)
                .setTitle("Ads consent")
                .setMessage("We show ads to keep this app free. May the ads be personalised to your interests?")
                .setCancelable(from_setting)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Personalised ads means non_personalize is false.
                        SaveConsent(activity, false, from_setting);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(activity, true, from_setting);
                    }
                })
                .show();
    }

    private static void SaveConsent(Context context, boolean non_personalize, boolean from_setting) {
        // The first flag records that a choice was made at all; the next key holds which one.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize);
        // Only the Settings path confirms with a toast.
        if (from_setting) {
            ShowSuccessToast(context, "Your ads consent is saved.");
        }
    }

    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static String StoreLink(Context context) {
        // The link is built from this app's package name, so it follows the installed id.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static void ShareApp(Context context) {
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_TEXT, "Take photos made of several shots: " + StoreLink(context));
        // A chooser is shown so the user picks the app each time instead of a default.
        context.startActivity(Intent.createChooser(share_intent, "Share app using"));
    }

    public static void RateApp(Context context) {
        // Opens the store page with whatever app handles the link.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLink(context))));
    }

    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only Yes closes the screen; No has no listener and just dismisses the
                        // dialog.
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
