/*
 * Builds the settings screen: it styles the row labels, shows the app version, wires each row to
 * an action, and controls ad display and the remove-ads purchase. State is shared through FastSave
 * flags. REMOVE_ADS hides all ad UI once set. EEA_USER decides whether the consent row appears and
 * whether consent must be recorded before ads load. SHOW_NON_PERSONALIZE_ADS adds the npa extra to
 * ad requests. onCreate sets up the in-app helper, purchase results come back through
 * onActivityResult, onResume decides each time whether to load ads, and leaving by Up or Back
 * shows a loaded interstitial before the activity finishes.
 */
package com.zenratia.multi.photo.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.multi.photo.camera.inapp.IabHelper;
import com.zenratia.multi.photo.camera.inapp.IabResult;
import com.zenratia.multi.photo.camera.inapp.Purchase;

import de.psdev.licensesdialog.LicensesDialog;

public class SettingsActivity extends AppCompatActivity {
    RelativeLayout rel_adfree,rel_adconsent,rel_shareapp,rel_rateus,rel_privacy,rel_license,rel_ad_layout;
    TextView lbl_versionname,lbl_adfree,lbl_adconsent,lbl_shareapp,lbl_rateus,lbl_privacy,lbl_license,txt_versionname;
    AdRequest interstitial_adRequest,banner_adRequest;
    /**
     * Read from the EEA_USER flag in setview and used only to show or hide the consent row and its
     * divider.
     */
    boolean is_eea_user = false;
    AdView admob_banner_view;
    Typeface font_type;
    /**
     * Static reference to the current instance, set in setview and passed with this activity to
     * the eu_consent_Class consent routines.
     */
    public static Activity setting_activity;
    View view_below_adfree,view_below_adconsent;
    /**
     * Created in setview and stays null if setview throws before that point, which is why
     * onActivityResult checks it.
     */
    private IabHelper buyHelper;
    /**
     * Request code given to launchPurchaseFlow so the helper can match the purchase result in
     * onActivityResult.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Stays null until LoadAd runs, so ShowInterstitialAd must handle the null case.
     */
    InterstitialAd admob_interstitial;
    ActionBar actionBar;
    TextView txt_actionTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    /**
     * All setup runs inside one try, so an exception from any step is only printed and every view
     * and listener after that step stays unset.
     */
    private void setview() {
        try {
            setContentView(R.layout.activity_settings);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Setting");
            setting_activity=this;
            // The font path comes from eu_consent_Helper, and this one typeface is applied to
            // every label below.
            font_type = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);

            //Set Up In-App
            buyHelper = new IabHelper(this,"YOUR_BASE64_ENCODED_PUBLIC_KEY");
            // Setup is asynchronous, and the listener only logs the result without storing it, so
            // nothing in this class depends on whether setup succeeded.
            buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.e("InApp","Failed: " + result);
                    } else {
                        Log.e("InApp","In-app set up OK");
                    }
                }
            });

            lbl_versionname = findViewById(R.id.setting_lbl_version);
            lbl_adfree = findViewById(R.id.setting_lbl_adfree);
            lbl_adconsent = findViewById(R.id.setting_lbl_admobconsent);
            lbl_shareapp = findViewById(R.id.setting_lbl_shareapp);
            lbl_rateus = findViewById(R.id.setting_lbl_rateus);
            lbl_privacy = findViewById(R.id.setting_lbl_privacy);
            lbl_license = findViewById(R.id.setting_lbl_license);
            txt_versionname = findViewById(R.id.setting_txt_version);
            rel_adfree = findViewById(R.id.setting_rel_adfree);
            rel_adconsent = findViewById(R.id.setting_rel_admobconsent);
            rel_shareapp = findViewById(R.id.setting_rel_shareapp);
            rel_rateus = findViewById(R.id.setting_rel_rateus);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            rel_license = findViewById(R.id.setting_rel_license);
            view_below_adfree = findViewById(R.id.setting_view_1);
            view_below_adconsent = findViewById(R.id.setting_view_3);

            lbl_versionname.setTypeface(font_type);
            lbl_adfree.setTypeface(font_type);
            lbl_adconsent.setTypeface(font_type);
            lbl_shareapp.setTypeface(font_type);
            lbl_rateus.setTypeface(font_type);
            lbl_privacy.setTypeface(font_type);
            lbl_license.setTypeface(font_type);
            txt_versionname.setTypeface(font_type);

            // getPackageInfo can throw NameNotFoundException, which the enclosing catch absorbs.
            String versionName = SettingsActivity.this.getPackageManager()
                    .getPackageInfo(SettingsActivity.this.getPackageName(), 0).versionName;
            txt_versionname.setText(versionName);

            is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");

            if(!is_eea_user){
                // Code for non-EEA user
                rel_adconsent.setVisibility(View.GONE);
                view_below_adconsent.setVisibility(View.GONE);
            }else{
                rel_adconsent.setVisibility(View.VISIBLE);
                view_below_adconsent.setVisibility(View.VISIBLE);
            }

            rel_adfree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the purchase flow for the remove-ads product id defined in
                    // eu_consent_Helper.
                    InappProductProcess(eu_consent_Helper.remove_ads_sku);
                }
            });
            rel_adconsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The consent form opens only when the device is online; otherwise a toast
                    // asks the user to connect.
                    if(eu_consent_Class.isOnline(SettingsActivity.this)){
                        eu_consent_Class.DoConsentProcess_Setting(SettingsActivity.this,setting_activity);
                    }else{
                        eu_consent_Class.ShowErrorToast(SettingsActivity.this,"Please enable your internet connection!");
                    }
                }
            });
            rel_shareapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eu_consent_Class.ShareApp(SettingsActivity.this);
                }
            });
            rel_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eu_consent_Class.RateApp(SettingsActivity.this);
                }
            });
            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivacyPolicyScreen();
                }
            });
            rel_license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Building or showing the licenses dialog from R.raw.notices may throw; the
                    // exception is caught and printed inside the click handler.
                    try {
                        LicenseAgreement();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Launches the purchase for sku with an empty payload string, and the listener below runs once
     * buyHelper handles the result passed on from onActivityResult.
     */
    private void InappProductProcess(String sku){
        buyHelper.launchPurchaseFlow(SettingsActivity.this, sku, BUY_REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        try {
                            // On success REMOVE_ADS is saved so that later resumes and screens
                            // skip ads, and the banner container, the ad-free row and its divider
                            // are hidden at once.
                            if (result.isSuccess()) {
                                eu_consent_Class.ShowSuccessToast(SettingsActivity.this,"Ads removed successfully.");
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                // The ad container is looked up here, and not in setview, because
                                // only the purchase and hide paths use it.
                                rel_ad_layout = findViewById(R.id.ad_layout);
                                rel_ad_layout.setVisibility(View.GONE);
                                rel_adfree.setVisibility(View.GONE);
                                view_below_adfree.setVisibility(View.GONE);
                            }
                            else {
                                // A failed result with response 7 is handled exactly like success,
                                // apart from the toast text; any other failure is ignored
                                // silently.
                                if(result.getResponse()==7){
                                    eu_consent_Class.ShowSuccessToast(SettingsActivity.this,"Item already purchased.");
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                    rel_ad_layout = findViewById(R.id.ad_layout);
                                    rel_ad_layout.setVisibility(View.GONE);
                                    rel_adfree.setVisibility(View.GONE);
                                    view_below_adfree.setVisibility(View.GONE);
                                }
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here: while ads are active the interstitial is tried
        // first, otherwise the activity finishes; super is still called for every item.
        if(item.getItemId() == android.R.id.home)
        {
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
                ShowInterstitialAd();
            }
            else {
                BackScreen();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes results to buyHelper so it can complete a purchase started with BUY_REQUEST_CODE; if
     * the helper is null, only the first super call runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (buyHelper == null) {
            return;
        }

        // Pass on the activity result to the helper for handling
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Reached only when the helper did not consume the result.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void PrivacyPolicyScreen() {
        Intent act = new Intent(SettingsActivity.this, eu_consent_PrivacyPolicyActivity.class);
        startActivity(act);
    }

    /**
     * Builds the licenses dialog from the raw notices resource and shows it in AppCompat style.
     */
    private void LicenseAgreement(){
        final LicensesDialog.Builder license_dialog =new LicensesDialog.Builder(SettingsActivity.this);
        license_dialog.setNotices(R.raw.notices).build().showAppCompat();
    }

    /**
     * Runs the ad decision on every resume, so returning from the consent or purchase flow
     * re-reads the stored flags.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Ads load only when REMOVE_ADS is false and the device is online, and for EEA users only
     * after ADS_CONSENT_SET is true; an EEA user without recorded consent is sent to the consent
     * process instead. Example: REMOVE_ADS false, online, EEA_USER true and ADS_CONSENT_SET false
     * starts DoConsentProcess and loads no ad on this resume.
     */
    private void AdMobConsent(){
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            if(eu_consent_Class.isOnline(SettingsActivity.this)){
                if(FastSave.getInstance().getBoolean("EEA_USER")){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                    }
                    else {
                        eu_consent_Class.DoConsentProcess(SettingsActivity.this,setting_activity);
                    }
                }else {
                    LoadAd();
                }
            }else {
                // When offline, the ad-free row and its divider are hidden along with the banner
                // container.
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_adfree.setVisibility(View.GONE);
                view_below_adfree.setVisibility(View.GONE);
            }
        }
        else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_adfree.setVisibility(View.GONE);
            view_below_adfree.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one banner request and one interstitial request, loads the banner into
     * R.id.banner_ad, and starts loading an interstitial that ShowInterstitialAd later checks.
     */
    private void LoadAd(){
        try {
            Bundle extras = new Bundle();
            // The extras bundle is always built, but it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set; otherwise plain requests are built.
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
            // Each call creates a new InterstitialAd that replaces the previous one, so every
            // resume starts a fresh interstitial load.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Only onAdClosed does anything: closing the ad finishes the activity, which makes the
            // ad the last step before leaving.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {}
                @Override
                public void onAdFailedToLoad(int errorCode) {}
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * super runs first, then the same ad-or-finish choice as the Up button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            ShowInterstitialAd();
        }
        else {
            BackScreen();
        }
    }

    /**
     * Shows the interstitial only if LoadAd created it and it has finished loading, and its
     * onAdClosed then finishes the activity; in both other cases the activity finishes directly.
     */
    private void ShowInterstitialAd(){
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        }
        else {
            BackScreen();
        }
    }

    /**
     * Single exit point shared by the Up, Back and ad-closed paths.
     */
    private void BackScreen(){
        finish();
    }
}
