/*
 * Keeps only the extras given to its builder.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Plain stand-in for the AdMob ad request: it only keeps the network extras given to its builder.
 */
public class AdRequest {
    final Bundle extras = new Bundle();

    public static class Builder {
        private final AdRequest request = new AdRequest();

        /**
         * The adapter argument is ignored and all extras merge into one bundle, while the real
         * AdRequest keeps extras per adapter class.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            request.extras.putAll(extras);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
