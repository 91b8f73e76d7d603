/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served): AdRequest and its
 * Builder. Ad services are not rebuilt.
 */
package com.google.android.gms.ads;

/**
 * One ad load request. It carries nothing, as no ad is ever fetched.
 */
public final class AdRequest {

    /** Error code of a load that found no ad. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * Adds a test device id; ignored.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
