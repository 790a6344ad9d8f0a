/*
 * Keeps one process-wide stack of live BaseActivity instances, oldest at the bottom, reached
 * through the companion's single instance. BaseActivity pushes itself in onCreate and removes
 * itself in finish and onDestroy, so the stack tracks what is open. The pop methods finish
 * everything above a target and then call recall on the new top. The bulk-finish loops iterate
 * over copies because finish calls back into removeActivity, which changes the stack.
 */
package com.calmevan.base

import com.calmevan.util.ext.logError
import java.util.Stack

/**
 * The class is activity manager
 */
class ActivityManager private constructor() {

    val currentActivity: BaseActivity? get() = if (activityStack.isNotEmpty()) activityStack.lastElement() else null

    /**
     * With one element lastIndex is 0, so index -1 gives null; an empty stack asks for index -2
     * and also gets null.
     */
    val previousActivity: BaseActivity? get() = activityStack.getOrNull(activityStack.lastIndex - 1)

    /**
     * 获取上一个activity
     */
    fun getPreviousActivity(ac: BaseActivity): BaseActivity? {

        val idx = activityStack.indexOf(ac)
        if (idx != -1) {
            // For the bottom activity idx is 0, so index -1 gives null.
            return activityStack.getOrNull(idx - 1)
        }
        return null
    }

    var activityStack: Stack<BaseActivity> = Stack()

    fun addActivity(activity: BaseActivity): BaseActivity {
        return activityStack.push(activity)
    }

    /**
     * 如果activity正在finish,就抛弃掉.否则执行finish.
     */
    fun finishActivity(activity: BaseActivity?) {
        // An activity that is already finishing is left untouched. Otherwise it is removed here
        // first, so the removeActivity call inside BaseActivity.finish then finds nothing to
        // remove.
        if (activity != null && !activity.isFinishing) {
            activityStack.remove(activity)
            activity.finish()
        }
    }

    /**
     * remove specified activity from the Manager
     */
    fun removeActivity(activity: BaseActivity?) {
        if (activity != null && activityStack.contains(activity)) {
            activityStack.remove(activity)
        }
    }

    /**
     * 弹出Activity至栈顶
     */
    fun popActivity(activity: BaseActivity?) {
        if (activity != null && activityStack.contains(activity)) {
            // Finishes each activity above the target, top first. The contains check means an
            // absent target pops nothing instead of emptying the whole stack.
            while (activityStack.isNotEmpty() && activityStack.peek() != activity) {
                activityStack.pop().finish()
            }
            if (activityStack.isNotEmpty()) {
                activityStack.peek().recall()
            }
        }
    }

    /**
     * 弹出Activity至栈顶
     */
    fun popToView(clzz: String) {
        // Compares fully qualified class names. If nothing matches, every activity is popped and
        // finished, and recall is not called.
        while (activityStack.isNotEmpty() && activityStack.peek()::class.java.name != clzz) {
            activityStack.pop().finish()
        }
        if (activityStack.isNotEmpty()) {
            activityStack.peek().recall()
        }
    }

    /**
     * 销毁最上面的一个activity
     */
    fun destroyCurrentActivity() {
        try {
            // lastElement throws on an empty stack; that exception is caught and logged.
            finishActivity(activityStack.lastElement())
        } catch (e: Exception) {
            logError(e)
        }
    }

    /**
     * 销毁所有的activity
     */
    fun finishAllActivity() {
        // finish() removes the activity from the stack, so iterate over a copy
        for (activity in activityStack.toList()) {
            activity.finish()
        }

        // Clearing afterwards leaves the stack empty even for entries that finish did not remove.
        activityStack.clear()
    }

    /**
     * 销毁除参数以外的所有activity
     */
    fun finishAllWithoutActivity(cls: Class<*>) {
        for (activity in activityStack.toList()) {
            if (activity::class.java != cls) {
                finishActivity(activity)
            }
        }
    }

    /**
     * 销毁某个特定的activity
     */
    fun finishActivity(cls: Class<*>) {
        for (activity in activityStack.toList()) {
            if (activity::class.java == cls) {
                finishActivity(activity)
            }
        }
    }

    /**
     * 检查某个activity是否在栈中
     */
    fun isContainsActivity(cls: Class<*>): Boolean {
        for (activity in activityStack) {
            if (activity::class.java == cls) {
                return true
            }
        }
        return false
    }

    /**
     * 结束掉所有Activity，退出应用
     */
    fun AppExit() {
        try {
            finishAllActivity()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        val instance: ActivityManager = ActivityManager()
    }
}
