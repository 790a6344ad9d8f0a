/*
 * Collects the results of push alias, tag, check-tag and mobile-number operations into one map
 * keyed by their sequence number, and logs each result as it arrives. getInstance() creates one
 * process-wide instance lazily, so results from every caller land in the same map.
 */
package com.calmevan.jpush

import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushMessage

/**
 * Receives the results of the tag/alias/mobile-number operations sent through PushManager and
 * keeps the last one per sequence (errorCode 0 means the operation succeeded).
 */
class JPushOperatorHandler private constructor() {

    /**
     * A second result with the same sequence replaces the first, and entries are never removed.
     */
    val results = HashMap<Int, JPushMessage>()

    fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
        record("alias", jPushMessage)
    }

    fun onTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        record("tag", jPushMessage)
    }

    fun onCheckTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        record("check tag", jPushMessage)
    }

    fun onMobileNumberOperatorResult(context: Context, jPushMessage: JPushMessage) {
        record("mobile number", jPushMessage)
    }

    private fun record(operation: String, jPushMessage: JPushMessage) {
        results[jPushMessage.sequence] = jPushMessage
        Log.d(TAG, "$operation operation seq=${jPushMessage.sequence} alias=${jPushMessage.alias} errorCode=${jPushMessage.errorCode}")
    }

    companion object {
        private const val TAG = "JPush"
        private var instance: JPushOperatorHandler? = null

        @Synchronized
        fun getInstance(): JPushOperatorHandler {
            if (instance == null) {
                instance = JPushOperatorHandler()
            }
            return instance!!
        }
    }
}
