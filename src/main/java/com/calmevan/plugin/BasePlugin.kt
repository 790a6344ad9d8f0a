/*
 * Plugin base whose baseActivity is the activity current at construction, cast to BaseActivity.
 */
package com.calmevan.plugin

import com.calmevan.base.ActivityManager
import com.calmevan.base.BaseActivity

/**
 * 插件基类
 */
open class BasePlugin {
    val baseActivity = ActivityManager.instance.currentActivity as BaseActivity
}
