/*
 * Global Gson, Realm and application slots that can be read as properties of any object, assigned
 * once in MGMainApplication.onCreate.
 */
package com.calmevan.base

import com.google.gson.Gson
import io.realm.Realm
import kotlin.properties.Delegates

/**
 * Top-level delegates, so all receivers share one value; reading before assignment throws.
 */
var Any.gSon: Gson by Delegates.notNull()

var Any.mgDBManager: Realm by Delegates.notNull()

var Any.appContext: MGMainApplication by Delegates.notNull()
