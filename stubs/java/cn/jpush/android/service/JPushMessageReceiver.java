// Stand-in for JPush (cn.jiguang.sdk:jpush): receiver base class; the alias broadcast sent by
// JPushInterface.setAlias is turned into onAliasOperatorResult.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only the alias broadcast reaches a callback here. Tag, check-tag and mobile-number
        // results are never delivered, unlike JPush.
        if ("cn.jpush.android.intent.RECEIVE_MESSAGE".equals(intent.getAction()) && intent.hasExtra("alias")) {
            JPushMessage message = new JPushMessage();
            message.setSequence(intent.getIntExtra("sequence", 0));
            message.setAlias(intent.getStringExtra("alias"));
            message.setErrorCode(intent.getIntExtra("errorCode", 0));
            onAliasOperatorResult(context, message);
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
