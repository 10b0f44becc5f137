/*
 * Stand-in for Realm (its native library can't load here and it needs its Gradle plugin): the
 * objects of each model class are kept in memory and written to one file in the app's files dir at
 * each commit, so they last across launches.
 */
package io.realm;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Realm {
    private static Realm defaultInstance;
    private final File file;
    private HashMap<String, List<RealmObject>> tables = new HashMap<>();

    private Realm(File file) {
        this.file = file;
    }

    @SuppressWarnings("unchecked")
    public static synchronized void init(Context context) {
        defaultInstance = new Realm(new File(context.getFilesDir(), "default.realm"));
        if (defaultInstance.file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(defaultInstance.file))) {
                defaultInstance.tables = (HashMap<String, List<RealmObject>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                Log.e("Realm", "Couldn't read " + defaultInstance.file + ", starting empty", e);
            }
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        return defaultInstance;
    }

    /**
     * Does nothing here, so writes work outside a transaction, where real Realm throws
     * IllegalStateException.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(tables);
        } catch (IOException e) {
            Log.e("Realm", "Couldn't write " + file, e);
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz.getName());
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz.getName(), table);
        }
        return table;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            table(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a public constructor without arguments", e);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((List<E>) table(clazz));
    }
}
