/*
 * Stand-in for Realm's RealmObject (the Realm library is not served here): the base of every model.
 * A model made by Gson or by hand has no realm and no row; a managed one reads through its proxy.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected transient Realm realm;
    protected transient Row row;

    /** False for an object that no realm manages, and for one whose row was deleted. */
    public boolean isValid() {
        return row != null && row.isAttached();
    }
}
