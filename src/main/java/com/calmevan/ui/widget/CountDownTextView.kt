/*
 * Drives a verification-code send button. startCountDown launches three one-second countdowns on a
 * Handler created with the view: a 60 s "sent" countdown that shows the remaining seconds and
 * keeps the view unclickable, a 120 s wait window read by isInCooldown, and a 60 s send-again
 * counter exposed as sendAgainSeconds. Each countdown reposts its own message until its millis
 * reach zero. At zero, the sent and wait countdowns re-enable the view and notify
 * countDownListener. showVerified and resetCountDown end the first two early, and clicks and
 * detaching cancel pending ticks.
 */
package com.calmevan.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import com.calmevan.R
import com.calmevan.util.ext.logInfo

class CountDownTextView : AppCompatTextView {
    interface CountDownListener {
        fun onReset()
        fun onFinish()
        fun start()
    }

    var mHintText: String = "发送认证码"
    private var defaultSendMillis: Long = 60 * 1000
    private var defaultWaitMillis: Long = 120 * 1000
    private var sendAgainMillis: Long = 0
    private var sentCountdownMillis: Long = 0
    private var waitCountdownMillis: Long = 0
    private val tickMillis: Long = 1000
    private val sentWhat: Int = 10010
    private val waitWhat: Int = 10020
    private val sendAgainWhat: Int = 10030
    /**
     * Read once from the context during construction. updateState switches the text colour between
     * these two.
     */
    private var enabledColor: Int = ContextCompat.getColor(context, R.color.colorPrimary)
    private var disabledColor: Int = ContextCompat.getColor(context, R.color.colorPrimary_disable)
    private val countDownHandler = CountDownHandler()
    var countDownListener: CountDownListener? = null
    /**
     * Whole seconds left on the send-again counter. It reads 60 right after startCountDown, then
     * drops by one each tick down to 0.
     */
    val sendAgainSeconds: Int get() = (sendAgainMillis / 1000).toInt()
    constructor(context:Context):super(context)
    constructor(context:Context,attr:AttributeSet?):super(context, attr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Without this, queued ticks would keep updating the text and calling the listener after the
     * view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownHandler.removeMessages(sentWhat)
        countDownHandler.removeMessages(waitWhat)
        countDownHandler.removeMessages(sendAgainWhat)
    }

    /**
     * Every listener is wrapped so that a click first stops the sent and wait ticks, then runs the
     * caller's listener. The counters keep their values, so waitCountdownMillis can stay above
     * zero and isInCooldown stays true until startCountDown or resetCountDown runs. The listener
     * must not be null, because it is dereferenced with !!.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                this@CountDownTextView.logInfo("CountDownTextView", "--setOnClickListener--")
                countDownHandler.removeMessages(sentWhat)
                countDownHandler.removeMessages(waitWhat)
                listener!!.onClick(v)
            }
        })
    }

    fun startCountDown() {
        sentCountdownMillis = defaultSendMillis
        waitCountdownMillis = defaultWaitMillis
        sendAgainMillis = defaultSendMillis
        // Ticks still pending from an earlier start are dropped, so each countdown runs once.
        countDownHandler.removeMessages(sentWhat)
        countDownHandler.removeMessages(waitWhat)
        countDownHandler.removeMessages(sendAgainWhat)
        // sendEmptyMessage is handled on the next loop pass, not after a delay. So "已发送(60s)" and
        // the disabled state appear immediately.
        countDownHandler.sendEmptyMessage(sentWhat)
        countDownHandler.sendEmptyMessage(waitWhat)
        countDownHandler.sendEmptyMessage(sendAgainWhat)
        countDownListener?.start()
    }

    fun showVerified() {
        // The sent and wait ticks stop. The send-again countdown continues.
        countDownHandler.removeMessages(sentWhat)
        countDownHandler.removeMessages(waitWhat)
        updateState(false, "已认证")
    }

    /**
     * Example: about 60 s after startCountDown the sent countdown re-enables the view, but
     * waitCountdownMillis still holds about 60000. This stays true until the wait window reaches
     * zero, around 120 s.
     */
    fun isInCooldown(): Boolean {
        return !isClickable || waitCountdownMillis > 0
    }

    fun resetCountDown() {
        // The send-again countdown is left running, so sendAgainSeconds keeps decreasing.
        countDownHandler.removeMessages(sentWhat)
        countDownHandler.removeMessages(waitWhat)
        sentCountdownMillis = 0
        waitCountdownMillis = 0
        updateState(true)
        countDownListener?.onReset()
    }

    /**
     * isClickable is written only when it actually changes. The text falls back to mHintText when
     * no text is given.
     */
    fun updateState(enabled: Boolean, text: String = mHintText) {
        when (enabled) {
            true -> {
                if (!isClickable) {
                    isClickable = enabled
                }
                setTextColor(enabledColor)
            }
            false -> {
                if (isClickable) {
                    isClickable = enabled
                }
                setTextColor(disabledColor)
            }
        }
        this.text = text
    }

    // Ticks the three countdowns once per tickMillis until each reaches zero
    @SuppressLint("HandlerLeak")
    inner class CountDownHandler : Handler() {
        /**
         * Sent branch, traced: 60000 shows "60s" and becomes 59000, and so on. The tick at 1000
         * shows "1s" and leaves 0. The next tick, about 60 s after start, enables the view and
         * calls onReset. The wait branch changes no text while counting. At zero it enables the
         * view again and calls onFinish. The send-again branch only counts down and calls nothing.
         */
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                sentWhat -> {
                    if (sentCountdownMillis > 0) {
                        updateState(false, "已发送(${sentCountdownMillis / 1000}s)")
                        sentCountdownMillis -= tickMillis
                        sendEmptyMessageDelayed(sentWhat, tickMillis)
                    } else {
                        updateState(true)
                        countDownListener?.onReset()
                    }
                }
                waitWhat -> {
                    if (waitCountdownMillis > 0) {
                        waitCountdownMillis -= tickMillis
                        sendEmptyMessageDelayed(waitWhat, tickMillis)
                    } else {
                        updateState(true)
                        countDownListener?.onFinish()
                    }
                }
                sendAgainWhat -> {
                    logInfo("CountDownTextView", "sendAgainSeconds->${sendAgainMillis / 1000}")
                    if (sendAgainMillis > 0) {
                        sendAgainMillis -= tickMillis
                        sendEmptyMessageDelayed(sendAgainWhat, tickMillis)
                    }
                }
            }
        }
    }
}
