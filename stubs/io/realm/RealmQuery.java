/* Stand-in for Realm's queries (Realm's native library can't load here): equality on a field. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, value);
    }

    private RealmQuery<E> filter(String fieldName, Object value) {
        List<E> kept = new ArrayList<>();
        for (E object : objects) {
            try {
                Field field = object.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                if (Objects.equals(field.get(object), value)) {
                    kept.add(object);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
            }
        }
        return new RealmQuery<>(kept);
    }

    public RealmResults<E> findAll() {
        // A snapshot: later createObject or delete calls leave it as it is, unlike real
        // RealmResults, which update live.
        RealmResults<E> results = new RealmResults<>();
        results.addAll(objects);
        return results;
    }
}
