// Stand-in for JPush (cn.jiguang.sdk:jpush): no push service is registered. The broadcast
// constants are the ones the app's receivers compare against; setAlias reports its result to the
// app's JPushMessageReceiver through a package-local broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /**
     * Starts nothing. JPush's init starts its push service, so no registration id or message ever
     * arrives here.
     */
    public static void init(Context context) {
        // no push service to start
    }

    public static void setDebugMode(boolean debug) {
        // no push service to log
    }

    public static void onResume(Context context) {
        // no usage statistics are kept
    }

    public static void onPause(Context context) {
        // no usage statistics are kept
    }

    /**
     * Always reports success (errorCode 0) at once. JPush sets the alias on its server and reports
     * the real result later.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        // Read by cn.jpush.android.service.JPushMessageReceiver.onReceive (same action and keys).
        Intent intent = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("sequence", sequence);
        intent.putExtra("alias", alias);
        intent.putExtra("errorCode", 0);
        context.sendBroadcast(intent);
    }
}
