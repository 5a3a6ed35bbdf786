package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob ad request (see AdView): the stand-in serves no ads, so the test
 * devices it is built with are not kept.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
