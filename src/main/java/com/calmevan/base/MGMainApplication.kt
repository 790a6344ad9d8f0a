/*
 * Runs once per process, before any screen, and fills the shared globals in a fixed order: the
 * instance and context first, then Gson, the Realm store, the user session and the HTTP client.
 * Later code reads these through MGMainApplication.instance and the delegates in
 * MGMainApplicationExt, which throw if they are read before onCreate assigns them.
 */
package com.calmevan.base

import android.app.Application
import app.http.ApiClient
import cn.jpush.android.api.JPushInterface
import com.calmevan.AppConfig
import com.calmevan.http.CrashHandler
import com.calmevan.http.converter.DefaultConverterFactory
import com.calmevan.jpush.PushManager
import com.calmevan.user.DbMigration
import com.calmevan.user.UserSession
import com.calmevan.user.userInfo
import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import io.realm.Realm
import io.realm.RealmConfiguration
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The application: sets up what every screen shares (Gson, the Realm store, the session, the HTTP
 * client) at start; initLater() starts push once a user is logged in.
 */
class MGMainApplication : Application() {
    companion object {
        lateinit var instance: MGMainApplication
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = this
        gSon = Gson()
        // Realm.init must run before Realm.getInstance. Realm instances are confined to the thread
        // that opened them, so the store opened here belongs to the main thread.
        Realm.init(this)
        mgDBManager = Realm.getInstance(RealmConfiguration.Builder()
                .schemaVersion(DbMigration.SCHEMA_VERSION).migration(DbMigration()).build())
        userInfo = UserSession.getOrCreateInstance()
        ApiClient.getInstance().apply {
            baseUrl = AppConfig.WEBSITE_URL
            okHttpClient = OkHttpClient()
            // Retrofit requires this base URL to end with "/", or baseUrl() throws.
            retrofit = Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
                    .addConverterFactory(DefaultConverterFactory()).build()
        }
        ToastUtils.init(this)
        CrashHandler.getInstance(this)
    }

    /**
     * Each call replaces PushManager.instance with a new object.
     */
    fun initLater() {
        JPushInterface.init(this)
        PushManager.instance = PushManager()
    }
}
