package com.zenratia.multi.photo.camera;

/**
 * Constants shared by the screens: the font asset, the in-app product, the ad unit and the privacy
 * policy page.
 */
public class eu_consent_Helper {

    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";
    public static final String remove_ads_sku = "remove_ads";
    public static final String admob_interstial_ad_id = "YOUR_ADMOB_INTERSTITIAL_AD_ID";
    public static final String privacy_policy_url = "file:///android_asset/privacy_policy.html";
}
