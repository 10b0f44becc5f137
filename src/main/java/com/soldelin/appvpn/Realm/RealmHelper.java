/*
 * Static wrappers over the default Realm. Servers and apps are each wiped in one call or written
 * one row per call, and they are read back as query results that the screens bind directly.
 */
package com.soldelin.appvpn.Realm;

import com.soldelin.appvpn.vpn.model.Server;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * The stored servers and app sheet apps. Each change is its own transaction.
 */
public class RealmHelper {

    public static void clearServers() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Removes every Server row at once; no row is kept by id.
        realm.delete(Server.class);
        realm.commitTransaction();
    }

    public static void createServer(int id, String countryCode, String countryName, String cityName,
                                    int load, boolean paid) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // createObject works only inside a transaction, and the field writes must come before the
        // commit to be stored.
        Server server = realm.createObject(Server.class);
        server.id = id;
        server.countryCode = countryCode;
        server.countryName = countryName;
        server.cityName = cityName;
        server.load = load;
        server.paid = paid;
        realm.commitTransaction();
    }

    /** The free servers, and the paid ones too when withPaid is set. */
    public static RealmResults<Server> getServers(boolean withPaid) {
        RealmQuery<Server> query = Realm.getDefaultInstance().where(Server.class);
        if (!withPaid) {
            // The field is matched by its name string, so renaming Server.paid needs this text
            // changed too.
            query = query.equalTo("paid", false);
        }
        // The results are live: on a looper thread they follow later changes without running the
        // query again.
        return query.findAll();
    }

    public static RealmResults<App> getApps() {
        return Realm.getDefaultInstance().where(App.class).findAll();
    }

    public static RealmResults<App> getAppsByPackageName(String packageName) {
        // An exact, case-sensitive match; an unknown name gives empty results, not null.
        return Realm.getDefaultInstance().where(App.class).equalTo("packageName", packageName).findAll();
    }

    public static void clearApps() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(App.class);
        realm.commitTransaction();
    }

    public static void createApp(String name, String packageName, boolean isInstalled, String iconResource) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        App app = realm.createObject(App.class);
        app.setName(name);
        app.setPackageName(packageName);
        app.setInstalled(isInstalled);
        // A null iconResource makes the sheet builder derive the drawable name from the package
        // name later.
        app.setIconResource(iconResource);
        realm.commitTransaction();
    }
}
