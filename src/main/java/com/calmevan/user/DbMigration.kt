/*
 * Holds the Realm schema version, currently 0, and a migration step that leaves all stored data
 * unchanged.
 */
package com.calmevan.user

import io.realm.DynamicRealm
import io.realm.RealmMigration

class DbMigration: RealmMigration{
    companion object {
        const val SCHEMA_VERSION = 0L
    }

    override
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        // Nothing to migrate
    }
}
