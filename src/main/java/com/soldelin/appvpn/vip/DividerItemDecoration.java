/*
 * Adds nothing to the support class; it only lets callers import it from this package.
 */
package com.soldelin.appvpn.vip;

import android.content.Context;

/**
 * The list divider of the support library's RecyclerView.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
