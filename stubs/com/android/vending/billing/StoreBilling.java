/*
 * Stand-in for the app store's billing service (not reachable here): a purchase is never paid.
 * Only a test's own call to setPaidForTest makes purchases paid.
 */
package com.android.vending.billing;

import android.content.Context;

public class StoreBilling {
    private static long paidUntil = -1;

    public static void setPaidForTest(long expirationTime) {
        paidUntil = expirationTime;
    }

    /** The time in ms at which the paid purchase of sku ends, or -1 when it was not paid. */
    public static long purchase(Context context, String sku) {
        return paidUntil;
    }
}
