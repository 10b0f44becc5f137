/* Stand-in for Realm's query results (Realm's native library can't load here). */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
}
