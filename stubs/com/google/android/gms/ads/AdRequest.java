/* Stand-in for the ad service's request (ads are not served here). */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The real AdRequest carries targeting and test-device settings from its Builder; this one is
 * always empty.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** No device is registered as a test device with this stand-in. */
    public boolean isTestDevice(Context context) {
        return false;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
