package io.realm.internal;

/**
 * Stand-in for Realm's managed-object proxy interface; nothing implements it here.
 */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
