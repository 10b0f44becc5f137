/*
 * Realm stores one row per App through these getters and setters. RealmHelper creates and reads
 * the rows, and the app sheet builder reads name, packageName and iconResource from them.
 */
package com.soldelin.appvpn.Realm;

import io.realm.RealmObject;

/**
 * An app shown on the main screen's app sheet. iconResource names a drawable of this app for an
 * app that wasn't installed when it was stored; it is null otherwise.
 */
public class App extends RealmObject {
    private String name;
    private String packageName;
    /**
     * Records the install state at the time the row was written; the sheet builder checks the
     * launch intent again instead of reading this.
     */
    private boolean isInstalled;
    private String iconResource;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public String getIconResource() {
        return iconResource;
    }

    public void setIconResource(String iconResource) {
        this.iconResource = iconResource;
    }
}
