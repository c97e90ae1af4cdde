/*
 * Shows the privacy policy by loading its bundled asset page into a full-screen WebView built in
 * code, with no layout file.
 */
package com.zenratia.multi.photo.camera;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page.
 */
public class eu_consent_PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web_view = new WebView(this);
        setContentView(web_view);
        web_view.loadUrl(eu_consent_Helper.privacy_policy_url);
    }
}
