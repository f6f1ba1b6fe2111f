/* Stand-in for Realm's TableOrView (the Realm library is not served here). */
package io.realm.internal;

public interface TableOrView {
    long NO_MATCH = -1;
}
