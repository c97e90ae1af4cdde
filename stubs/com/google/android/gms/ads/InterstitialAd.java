/*
 * Stand-in for the Mobile Ads interstitial (ad services are not rebuilt): requests are taken, no ad
 * ever loads, so isLoaded() is false and the screens go on as when no ad is ready.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
