/*
 * The Builder takes four required values plus an optional icon or icon resource. The picker
 * adapter binds rows from the result and writes each check state back into isShowed.
 */
package com.soldelin.appvpn.appsheet;

import android.graphics.drawable.Drawable;

/**
 * A row of the app picker. isShowed follows its check box. An installed app has an icon, one that
 * isn't installed an iconRes of this app.
 */
public class AppInfo {
    public final String name;
    public final String packageName;
    /**
     * The only non-final field; the adapter changes it in place.
     */
    public boolean isShowed;
    public final boolean isInstalled;
    public final Drawable icon;
    /**
     * 0 when no resource was set, for example for an installed app that uses icon.
     */
    public final int iconRes;

    private AppInfo(Builder builder) {
        name = builder.name;
        packageName = builder.packageName;
        isShowed = builder.isShowed;
        isInstalled = builder.isInstalled;
        icon = builder.icon;
        iconRes = builder.iconRes;
    }

    public static class Builder {
        private final String name;
        private final String packageName;
        private final boolean isShowed;
        private final boolean isInstalled;
        private Drawable icon;
        /**
         * Optional: they stay null and 0 when their setters are not called.
         */
        private int iconRes;

        public Builder(String name, String packageName, boolean isShowed, boolean isInstalled) {
            this.name = name;
            this.packageName = packageName;
            this.isShowed = isShowed;
            this.isInstalled = isInstalled;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * Each call makes a new AppInfo; two built from one Builder share the same icon object.
         */
        public AppInfo build() {
            return new AppInfo(this);
        }
    }
}
