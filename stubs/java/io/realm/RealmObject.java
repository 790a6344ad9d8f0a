// Stand-in for Realm Java (io.realm:realm-android-library): base class of stored model classes.
package io.realm;

public abstract class RealmObject {
}
