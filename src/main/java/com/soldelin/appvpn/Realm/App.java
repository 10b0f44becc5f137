package com.soldelin.appvpn.Realm;

import io.realm.RealmObject;

/**
 * An app shown on the main screen's app sheet. iconResource names a drawable of this app for an
 * app that wasn't installed when it was stored; it is null otherwise.
 */
public class App extends RealmObject {
    private String name;
    private String packageName;
    private boolean isInstalled;
    private String iconResource;

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public String realmGet$packageName() {
        return packageName;
    }

    public void realmSet$packageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean realmGet$isInstalled() {
        return isInstalled;
    }

    public void realmSet$isInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public String realmGet$iconResource() {
        return iconResource;
    }

    public void realmSet$iconResource(String iconResource) {
        this.iconResource = iconResource;
    }
}
