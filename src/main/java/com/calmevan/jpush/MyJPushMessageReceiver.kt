/*
 * Receives JPush results for phone-number, alias, tag and tag-check operations and passes each one
 * to the JPushOperatorHandler instance before the base receiver handles it.
 */
package com.calmevan.jpush

import android.content.Context
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.service.JPushMessageReceiver

class MyJPushMessageReceiver : JPushMessageReceiver() {

    override fun onMobileNumberOperatorResult(context: Context, jPushMessage: JPushMessage) {
        // When getInstance returns null, forwarding is skipped but the super call still runs; the
        // same order holds in the three methods below.
        JPushOperatorHandler.getInstance()?.onMobileNumberOperatorResult(context, jPushMessage)
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
        JPushOperatorHandler.getInstance()?.onAliasOperatorResult(context, jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        JPushOperatorHandler.getInstance()?.onTagOperatorResult(context, jPushMessage)
        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(context: Context, jPushMessage: JPushMessage) {
        JPushOperatorHandler.getInstance()?.onCheckTagOperatorResult(context, jPushMessage)
        super.onCheckTagOperatorResult(context, jPushMessage)
    }
}
