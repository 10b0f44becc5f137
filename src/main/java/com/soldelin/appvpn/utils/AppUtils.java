/*
 * Static helpers keyed by a package name: a view intent for its store page, and its icon from the
 * package manager.
 */
package com.soldelin.appvpn.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class AppUtils {

    /** Opens the store page of the package. */
    public static Intent openPlayStore(Context context, String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
    }

    /** The icon of an installed app, or null when the package isn't installed. */
    public static Drawable getIconFromPackageName(Context context, String packageName) {
        // getApplicationIcon throws NameNotFoundException for an unknown package. It is turned
        // into null, so callers check for null instead of catching.
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
