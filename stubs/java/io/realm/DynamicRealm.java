// Stand-in for Realm Java (io.realm:realm-android-library): the handle a RealmMigration receives.
package io.realm;

public class DynamicRealm {
    /**
     * Holds nothing; Realm's DynamicRealm gives a migration access to the schema and data.
     */
    DynamicRealm() {
    }
}
