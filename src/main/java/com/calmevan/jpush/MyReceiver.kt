/*
 * Handles JPush broadcasts by their action. It logs registration IDs, custom messages,
 * notification arrivals, rich-push callbacks and connection changes. When the user opens a
 * notification, it stores the alert text in UserSession and brings the app's launch activity
 * forward. Custom messages go to processCustomMessage, which does nothing. buildString turns the
 * extras bundle into log text and reads each known JPush key with the getter for its type.
 */
package com.calmevan.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.calmevan.user.UserSession
import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义接收器
 */
class MyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        val action = intent.action
        // Each broadcast is first logged with all of its extras, whatever its action.
        Log.d(TAG, "[MyReceiver] onReceive - $action, extras: ${buildString(bundle!!)}")
        if (JPushInterface.ACTION_REGISTRATION_ID == intent.action) {
            val regId = bundle!!.getString(JPushInterface.EXTRA_REGISTRATION_ID)
            Log.d(TAG, "[MyReceiver] 接收Registration Id : $regId")
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED == intent.action) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: ${bundle!!.getString(JPushInterface.EXTRA_MESSAGE)}")
            processCustomMessage(context, bundle)
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED == intent.action) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知")
            val notificationId = bundle!!.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notificationId")
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED == intent.action) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知")
            // A missing alert becomes an empty string, so setJpushMsg always receives non-null
            // text.
            val pushMsg = bundle?.getString(JPushInterface.EXTRA_ALERT, "")
            UserSession.getOrCreateInstance().setJpushMsg(pushMsg ?: "");
            val intent = context.getPackageManager()?.getLaunchIntentForPackage("com.calmevan");
            // NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP removes
            // activities above the launch activity when it is already in the task.
            intent?.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK == intent.action) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: ${bundle!!.getString(JPushInterface.EXTRA_EXTRA)}")
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE == intent.action) {
            // The connection state comes from the intent itself and is false when the extra is
            // absent.
            val connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false)
            Log.w(TAG, "[MyReceiver]" + intent.action + " connected state change to " + connected)
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.action)
        }
    }

    companion object {
        private const val TAG = "JPush"

        // 打印所有的 intent extra 数据
        private fun buildString(bundle: Bundle): String {
            val sb = StringBuilder()
            for (key in bundle.keySet()) {
                // The notification ID and the connection flag are not strings, so they use getInt
                // and getBoolean; all other keys fall through to getString.
                if (key == JPushInterface.EXTRA_NOTIFICATION_ID) {
                    sb.append("\nkey:$key, value:" + bundle.getInt(key))
                } else if (key == JPushInterface.EXTRA_CONNECTION_CHANGE) {
                    sb.append("\nkey:$key, value:" + bundle.getBoolean(key))
                } else if (key == JPushInterface.EXTRA_EXTRA) {

                    // An empty extra skips JSON parsing and adds nothing to the log text.
                    if (bundle.getString(JPushInterface.EXTRA_EXTRA)!!.isEmpty()) {
                        Log.i(TAG, "This message has no Extra data")
                        continue
                    }

                    // Each field of the extra JSON becomes its own log line and is read with
                    // optString so that every value prints as text; malformed JSON is logged and
                    // left out.
                    try {
                        val json = JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA))
                        val it = json.keys()

                        while (it.hasNext()) {
                            val myKey = it.next().toString()
                            sb.append("\nkey:$key, value: [$myKey - ${json.optString(myKey)}]")
                        }
                    } catch (e: JSONException) {
                        Log.e(TAG, "Get message extra JSON error!")
                    }

                } else {
                    sb.append("\nkey:$key, value:" + bundle.getString(key))
                }
            }
            return sb.toString()
        }
    }

    // 自定义消息不做处理
    private fun processCustomMessage(context: Context, bundle: Bundle?) {
    }

}
