/*
 * Single-method callback that WeakCountDownTimer invokes when its countdown ends.
 */
package com.calmevan.util

interface FinishCallback {
    fun finishInvoke()
}
