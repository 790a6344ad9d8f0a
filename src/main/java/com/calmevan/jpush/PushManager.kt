/*
 * Forwards alias settings to JPush under a sequence number the caller chooses. Only a message with
 * type 2 and flag true sends anything; every other message is dropped silently.
 */
package com.calmevan.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface

/**
 * Hands push settings to JPush. instance stays null until the application's initLater() creates
 * it, so nothing is sent before push is started.
 */
class PushManager {

    /**
     * type 2 is the alias; flag true sets it to content.
     */
    class PushMessage {
        var type: Int = 0
        var flag: Boolean = false
        var content: String = ""
    }

    fun send(context: Context, seq: Int, message: PushMessage) {
        // The result comes back, under the same seq, to JPushOperatorHandler.onAliasOperatorResult.
        if (message.type == TYPE_ALIAS && message.flag) {
            JPushInterface.setAlias(context, seq, message.content)
        }
    }

    companion object {
        /**
         * Compared against PushMessage.type. For example, type 2 with flag true and content "u1"
         * calls setAlias with "u1".
         */
        const val TYPE_ALIAS = 2

        /** Sequence of the last operation sent; callers increment it before each send. */
        var seq: Int = 0

        var instance: PushManager? = null
    }
}
