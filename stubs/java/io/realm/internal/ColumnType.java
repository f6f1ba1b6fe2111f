/* Stand-in for Realm's column types (the Realm library is not served here). */
package io.realm.internal;

public enum ColumnType {
    INTEGER, STRING, LINK, LINK_LIST
}
