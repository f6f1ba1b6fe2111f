/* Stand-in for Realm's marker of generated proxies (the Realm library is not served here). */
package io.realm.internal;

public interface RealmObjectProxy {
}
