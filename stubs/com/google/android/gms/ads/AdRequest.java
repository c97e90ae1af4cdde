/*
 * Stand-in for the Mobile Ads request (ad services are not rebuilt): built as the app builds it
 * and taken by the stand-in views, which never load an ad.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
