/*
 * Starts another activity for a result from a headless support Fragment and delivers that result
 * through an RxJava Observable. The caller first adds the fragment with attachTo and then calls
 * launchForResult, which stores the target and subscribes to source on an io thread. source
 * records the emitter, waits until the fragment has an activity, and launches the target.
 * onActivityResult later emits the wrapped result and completes. The caller's function maps the
 * result, and the consumer receives it on the main thread.
 */
package com.calmevan.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.calmevan.util.ext.logMessage
import com.calmevan.util.ext.randomNumber
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.Random
import kotlin.jvm.JvmOverloads
import kotlin.jvm.functions.Function1

class ActivityBridger : Fragment() {

    /**
     * Immutable holder for one onActivityResult call; isOk is true only for Activity.RESULT_OK.
     */
    class ActivityResult(
            private val requestCode: Int,
            private val resultCode: Int,
            private val data: Intent?
    ) {
        fun isOk() = resultCode == Activity.RESULT_OK
        fun getData() = data
        fun getRequestCode() = requestCode
        fun getResultCode() = resultCode
    }

    /**
     * Tag from randomNumber(10), used to find this fragment in the FragmentManager. Each instance
     * has its own tag, so attachTo only finds a fragment that this same instance added.
     */
    private val tag = randomNumber(10)

    fun isAttached(): Boolean {
        return attached;
    }

    fun getTargetIntent(): Intent? {
        return targetIntent;
    }

    fun getSource(): ObservableOnSubscribe<ActivityResult> {
        return source;
    }

    fun getResultEmitter(): ObservableEmitter<ActivityResult>? {
        return resultEmitter;
    }

    fun getTargetClass(): Class<*>? {
        return targetClass;
    }

    /**
     * Drawn from 0 to 9999, which stays inside the 16-bit range that support fragments allow for
     * request codes.
     */
    private val requestCode = Random().nextInt(10000)
    private var resultEmitter: ObservableEmitter<ActivityResult>? = null
    private var targetClass: Class<*>? = null
    private var targetIntent: Intent? = null
    private var attached = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = ActivityResult(requestCode, resultCode, data)
        // Emission runs on a new thread, so the caller's mapping function also runs there;
        // observeOn then moves the value to the main thread. The incoming requestCode is wrapped
        // as is and is not compared with this fragment's own code.
        Thread(Runnable {
            getResultEmitter()?.run {
                onNext(result)
                onComplete()
            }
        }).start();
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        logMessage("********ActivityBridger.onAttach********");
        // Nothing here reads attached except isAttached. The launch wait in source checks activity
        // instead.
        attached = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        logMessage("********ActivityBridger.onAttach context********");
        attached = true
    }

    fun <Parent : FragmentActivity> attachTo(activity: Parent): ActivityBridger {
        return attachTo(activity.supportFragmentManager)
    }

    fun <Parent : Fragment> attachTo(fragment: Parent): ActivityBridger {
        // The !! throws if the fragment has no fragmentManager yet.
        return attachTo(fragment.fragmentManager!!)
    }

    private fun attachTo(manager: FragmentManager): ActivityBridger {
        // A fragment already present under this tag is returned. Otherwise this instance is added,
        // and commitAllowingStateLoss lets the add go through even after the host has saved its
        // state.
        var bridger = manager.findFragmentByTag(tag)
        if (bridger == null) {
            bridger = this
            manager.beginTransaction().add(bridger, tag).commitAllowingStateLoss()
        }
        return bridger as ActivityBridger
    }

    /**
     * Runs on the io thread when launchForResult subscribes. The emitter is stored first so that
     * onActivityResult can reach it.
     */
    private var source: ObservableOnSubscribe<ActivityResult> = object : ObservableOnSubscribe<ActivityResult> {
        override fun subscribe(emitter: ObservableEmitter<ActivityResult>) {
            setResultEmitter(emitter)
            // 等待 Fragment 附加到 Activity 后再启动目标页面
            while (activity == null) {
                // If attachTo was never called, activity stays null and this loop keeps the io
                // thread sleeping in 100 ms steps.
                Thread.sleep(100)
            }
            val intent = getTargetIntent()
            val targetClass = getTargetClass()
            // A target class wins over an intent when both are set. With neither set, nothing is
            // started and no result is emitted.
            if (targetClass != null) {
                startActivityForResult(Intent(activity, targetClass), requestCode)
            } else if (intent != null) {
                startActivityForResult(intent, requestCode)
            }
        }
    }


    /**
     * Adapts a Kotlin function to RxJava's Function so that map can use it.
     */
    class ResultMapper<T>(private val function: Function1<ActivityResult, T?>) : Function<ActivityResult, T?> {
        override fun apply(result: ActivityResult): T? {
            return function.invoke(result)
        }
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is dropped.
     * JvmOverloads gives Java callers overloads that leave out targetClass and intent.
     */
    @SuppressLint("CheckResult")
    @JvmOverloads
    fun <T> launchForResult(
            targetClass: Class<*>? = null,
            intent: Intent? = null,
            consumer: Consumer<T?>,
            function: Function1<ActivityResult, T?>
    ) {
        // The target is stored before subscribing, because source reads it once the subscription
        // reaches the io thread.
        setTargetClass(targetClass)
        setTargetIntent(intent)
        Observable.create(getSource())
                .subscribeOn(Schedulers.io())
                .map(ResultMapper(function))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer)

    }

    fun setAttached(attached: Boolean) {
        this.attached = attached
    }

    fun setTargetClass(targetClass: Class<*>?) {
        this.targetClass = targetClass;
    }

    fun setTargetIntent(intent: Intent?) {
        targetIntent = intent;
    }

    fun setResultEmitter(emitter: ObservableEmitter<ActivityResult>?) {
        resultEmitter = emitter;
    }

    fun setSource(source: ObservableOnSubscribe<ActivityResult>) {
        this.source = source;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
