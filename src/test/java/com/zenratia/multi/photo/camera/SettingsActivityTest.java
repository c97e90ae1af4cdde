/*
 * Robolectric tests of the settings screen, each reached by clicking the settings icon on the
 * start screen and following the started activity. The tests seed flags through FastSave and then
 * check which rows, dialogs, toasts and intents result. The idle step in click lets posted work
 * run before any check. IabHelper keeps its store response in a static field that outlives a test,
 * so the method run after each test sets it back to billing-unavailable. Without that, a test that
 * sets OK would leave later tests seeing a paid store.
 */
package com.zenratia.multi.photo.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.zenratia.multi.photo.camera.inapp.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenratia.multi.photo.camera.Screens.app;
import static com.zenratia.multi.photo.camera.Screens.follow;
import static com.zenratia.multi.photo.camera.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.zenratia.multi.photo.camera";

    @After
    public void storeAnswersUnpaidAgain() {
        IabHelper.setStoreResponseForTest(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
    }

    /**
     * Goes through the start screen's settings icon on every call. Each call therefore leaves a
     * fresh SettingsActivity, with whatever FastSave flags the test saved beforehand.
     */
    private SettingsActivity open() {
        launch().findViewById(R.id.img_setting).performClick();
        return follow(SettingsActivity.class);
    }

    /**
     * Idling the main looper after the click runs any posted dialog, toast or intent work before
     * the caller asserts on it.
     */
    private void click(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheVersionAndNoConsentRowToOthersThanEeaUsers() {
        // No flags are saved here, so FastSave's getBoolean default of false leaves EEA_USER unset
        // and the consent row hidden.
        SettingsActivity settings = open();
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.setting_txt_version)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_admobconsent).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void consentRowAsksEeaUsersAgainOnlineAndGivesAnErrorOffline() {
        // These flags make an EEA user whose consent was already asked and who chose
        // non-personalized ads. That is why the row shows and its dialog can be cancelled, unlike
        // the first-launch dialog.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
        SettingsActivity settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rel_admobconsent).getVisibility());
        click(settings, R.id.setting_rel_admobconsent);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(consent).isCancelable());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the positive button flips SHOW_NON_PERSONALIZE_ADS from true back to false,
        // which shows what that button saves.
        assertFalse(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        assertEquals("Your ads consent is saved.", ShadowToast.getTextOfLatestToast());

        // With no active network, a second open hides both the ad container and the remove-ads
        // row. The consent row stays clickable but only toasts an error.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        settings = open();
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
        click(settings, R.id.setting_rel_admobconsent);
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareRateAndPrivacyRowsOpenTheirScreens() throws Exception {
        SettingsActivity settings = open();
        click(settings, R.id.setting_rel_shareapp);
        // Sharing goes through a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE_LINK));

        click(settings, R.id.setting_rel_rateus);
        Intent rate = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_LINK, rate.getDataString());

        click(settings, R.id.setting_rel_privacy);
        eu_consent_PrivacyPolicyActivity privacy = follow(eu_consent_PrivacyPolicyActivity.class);
        ViewGroup content = privacy.findViewById(android.R.id.content);
        // The policy screen's content view holds a WebView as its first child, and that view must
        // have loaded eu_consent_Helper.privacy_policy_url.
        assertEquals(eu_consent_Helper.privacy_policy_url, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // Opening the bundled asset throws if privacy_policy.html is missing from the assets,
        // which fails the test.
        privacy.getAssets().open("privacy_policy.html").close();
    }

    @Test
    public void licensesRowShowsTheNotices() {
        click(open(), R.id.setting_rel_license);
        Dialog licenses = ShadowDialog.getLatestDialog();
        assertTrue(licenses.isShowing());
    }

    @Test
    public void removeAdsStaysUnpaidUntilTheStoreAnswersBought() {
        SettingsActivity settings = open();
        // The store still gives the default billing-unavailable answer, so the click must leave
        // REMOVE_ADS false and the row visible.
        click(settings, R.id.setting_rel_adfree);
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());

        IabHelper.setStoreResponseForTest(IabHelper.BILLING_RESPONSE_RESULT_OK);
        click(settings, R.id.setting_rel_adfree);
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals("Ads removed successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_rel_adfree).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_view_1).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void anItemAlreadyPurchasedAlsoRemovesAds() {
        SettingsActivity settings = open();
        // The response is neither OK nor unavailable, so IabResult.isSuccess is false and the
        // listener gets a null Purchase. The app is still expected to save REMOVE_ADS and hide the
        // ads.
        IabHelper.setStoreResponseForTest(7);
        click(settings, R.id.setting_rel_adfree);
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
        assertEquals("Item already purchased.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, settings.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void upAndBackCloseSettings() {
        SettingsActivity settings = open();
        // A menu item with android.R.id.home acts like the Up arrow in the action bar.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
        settings = open();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }
}
