/* Stand-in for Realm's exception (the Realm library is not served here). */
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String message) {
        super(message);
    }
}
