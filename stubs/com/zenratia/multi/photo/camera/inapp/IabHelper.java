/*
 * Stand-in for the in-app billing helper (billing services are not rebuilt): the store always
 * answers unpaid, with the billing-unavailable response. Only a test's own call to
 * setStoreResponseForTest may make it answer otherwise.
 */
package com.zenratia.multi.photo.camera.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static int storeResponse = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public static void setStoreResponseForTest(int response) {
        storeResponse = response;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing service unavailable on this device"));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result = new IabResult(storeResponse, "Purchase of " + sku);
        listener.onIabPurchaseFinished(result, result.isSuccess() ? new Purchase() : null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
