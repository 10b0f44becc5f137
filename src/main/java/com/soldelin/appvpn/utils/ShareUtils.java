/*
 * Derives a drawable entry name from the package name and returns the name rather than an id.
 */
package com.soldelin.appvpn.utils;

import android.content.res.Resources;

import com.soldelin.hotvpn.R;

public class ShareUtils {

    /**
     * The name of this app's drawable for a package that isn't installed: icon_ and the last part
     * of the package name when such a drawable exists, else the default app icon.
     */
    public static String getIconByPackageName(Resources res, String packageName) {
        // For example, org.sample.Chat gives icon_chat. A name without a dot has lastIndexOf -1,
        // so the whole name is used.
        String name = "icon_" + packageName.substring(packageName.lastIndexOf('.') + 1).toLowerCase();
        // The lookup uses the resource package of icon_app, which is where this app's drawables
        // are.
        if (res.getIdentifier(name, "drawable", res.getResourcePackageName(R.drawable.icon_app)) != 0) {
            return name;
        }
        return res.getResourceEntryName(R.drawable.icon_app);
    }
}
