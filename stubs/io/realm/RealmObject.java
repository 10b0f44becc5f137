/* Stand-in for Realm's model base class (Realm's native library can't load here). */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
}
