/*
 * Counts down whole seconds, then calls the listener's finishInvoke; the listener is held weakly,
 * so the timer does not keep it alive.
 */
package com.calmevan.util

import android.os.CountDownTimer

import java.lang.ref.WeakReference

class WeakCountDownTimer<T : FinishCallback>(totalTimeInSeconds: Int, listener: T) :
    CountDownTimer(totalTimeInSeconds * 1000L, 1000) {
    private var listenerRef: WeakReference<T>? = null

    init {
        listenerRef = WeakReference(listener)
    }

    override fun onTick(millisUntilFinished: Long) {
    }

    /**
     * If the listener was collected, finishing does nothing; per-second ticks are ignored.
     */
    override fun onFinish() {
        // 当计时器完成时，通过WeakReference引用的listener来调用接口方法
        val listener = listenerRef!!.get()
        listener?.finishInvoke()
    }
}
