/*
 * An immutable value for one tile. VPNSheetActionsBuilder builds it, and AppSheetAdapter shows it
 * and passes it back on a tap.
 */
package com.soldelin.appvpn.appsheet;

import android.graphics.drawable.Drawable;

/**
 * A tile of the app sheet. The add tile has a null packageName. icon is set for an installed app,
 * iconRes otherwise.
 */
public class AppSheetAction {
    public final String name;
    public final String packageName;
    public final boolean isInstalled;
    public final Drawable icon;
    /**
     * 0 when icon is set; the adapter uses it only when icon is null.
     */
    public final int iconRes;

    public AppSheetAction(String name, String packageName, boolean isInstalled, Drawable icon, int iconRes) {
        this.name = name;
        this.packageName = packageName;
        this.isInstalled = isInstalled;
        this.icon = icon;
        this.iconRes = iconRes;
    }
}
