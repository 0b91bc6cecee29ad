package io.realm;

/**
 * Stand-in for Realm's model base class: the app never opens a Realm, so this is an empty base.
 */
public abstract class RealmObject {
}
