/* Stand-in for the ad service's setup (ads are not served here). */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        // Only logs here; the real SDK starts up.
        Log.i("MobileAds", "stand-in initialized for " + applicationId);
    }
}
