/*
 * Hosts the payment screen: it creates a PayChannelPresenter, shares it with a PaymentFragment
 * loaded into payment_container, and implements the view's channel, loading and error calls. It
 * also drives a custom keyboard in collectMoney_keyboard. showKeyboardFor builds the
 * KeyboardController on first use, binds it to an EditText, slides the keyboard up and shifts the
 * container up just enough to keep the field visible. keyboardVisible is the shared flag, and
 * hideCustomKeyboard, back presses, onStop and taps above the keyboard all slide both views back.
 */
package com.calmevan.ui.payment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.payment.PayChannelBean
import com.calmevan.ui.keyboard.KeyboardController
import com.calmevan.ui.payment.fragment.PaymentFragment
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_colectmoney.*
import org.jetbrains.anko.dip
import kotlin.math.abs

class PaymentActivity : BaseActivity(), PaymentContract.PaymentView {

    override lateinit var presenter: PaymentContract.PaymentPresenter
    private lateinit var paymentFragment: PaymentFragment

    private var editText: EditText? = null

    /**
     * The controller, both 200 ms animators and the off-screen start position are set up only
     * once, here. hideCustomKeyboard can rely on the animators existing because keyboardVisible
     * only becomes true after this has run.
     */
    @Synchronized
    private fun initKeyboardManager(): KeyboardController {
        if (!::keyboardManager.isInitialized) {
            keyboardManager = KeyboardController(this)
            // One callback hides the custom keyboard, and the other writes the given string into
            // whichever EditText was last bound in showKeyboardFor.
            keyboardManager.setOnListener({ hideCustomKeyboard() }, { str -> this.editText?.setText(str) })
            keyboardManager.setAutoConfirm(false)

            collectMoney_keyboard.translationY = keyboardManager.getHeight().toFloat()
            keyboardAnimator = ObjectAnimator.ofFloat(collectMoney_keyboard!!, "translationY", 0f).apply {
                duration = 200
            }
            rootViewAnimator = ObjectAnimator.ofFloat(payment_container, "translationY", 0f).apply {
                duration = 200
            }
        }
        return keyboardManager
    }

    private var keyboardVisible = false
    private lateinit var keyboardAnimator: ValueAnimator
    private lateinit var rootViewAnimator: ValueAnimator
    internal lateinit var keyboardManager: KeyboardController

    private var touchDownX = -1
    private var touchDownY = -1

    private fun hideSystemKeyboard() {
        val mgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (mgr.isActive) {
            mgr.hideSoftInputFromWindow(payment_container.windowToken, 0)
        }
    }

    /**
     * This only acts while the keyboard is visible. A tap whose movement stays within the paging
     * touch slop, and whose down point lies above the keyboard's top edge, hides the keyboard. For
     * example, with a 1000 px container and a 300 px keyboard, taps at y 700 or less hide it. The
     * event is always passed on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (keyboardVisible) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = ev.x.toInt()
                    touchDownY = ev.y.toInt()
                }
                MotionEvent.ACTION_UP -> {
                    val touchSlop = ViewConfiguration.get(this).scaledPagingTouchSlop
                    if (abs(touchDownX - ev.x.toInt()) <= touchSlop && abs(touchDownY - ev.y.toInt()) <= touchSlop) {
                        val downY = touchDownY
                        if (downY <= payment_container.height - collectMoney_keyboard.height) {
                            hideCustomKeyboard()
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_colectmoney)

        presenter = PayChannelPresenter(this)

        paymentFragment = PaymentFragment::class.java.newInstance().apply {
            bindParentView(this@PaymentActivity)
            putBundleData(null)
        }
        paymentFragment.presenter = presenter as PayChannelPresenter

        loadRootFragment(R.id.payment_container, paymentFragment)
    }

    override fun errorAlert(msg: String?) {
        errorDialog(msg)
    }

    override fun hideLoading() {
        dismissLoading()
    }

    /**
     * Slides the keyboard down by its own height and the container back to 0, both after 100 ms.
     * The delay stays set on the shared animators, so later show animations also start 100 ms
     * late.
     */
    fun hideCustomKeyboard() {
        if (!this.keyboardVisible) {
            return
        }
        keyboardVisible = false
        if (keyboardAnimator.isRunning) {
            keyboardAnimator.cancel()
        }
        keyboardAnimator.setFloatValues(collectMoney_keyboard.translationY, collectMoney_keyboard!!.height.toFloat())
        keyboardAnimator.startDelay = 100
        keyboardAnimator.start()
        if (rootViewAnimator.isRunning) {
            rootViewAnimator.cancel()
        }
        rootViewAnimator.setFloatValues(payment_container.translationY, 0f)
        rootViewAnimator.startDelay = 100
        rootViewAnimator.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the result to UMShareAPI so its pending requests from this screen get their
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back first closes the custom keyboard; the normal back handling runs only when the keyboard
     * is already hidden.
     */
    override fun onBackPressedSupport() {
        if (keyboardVisible) {
            hideCustomKeyboard()
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onStop() {
        if (this.keyboardVisible) {
            this.hideCustomKeyboard()
        }
        super.onStop()
    }

    override fun showLoading(msg: String) {
        showLoading()
    }

    override fun hideChannels() {
        onBackPressedSupport()
    }

    override fun showChannels(list: ArrayList<PayChannelBean>) {
        paymentFragment.updateChannels(list)
    }

    // 显示自定义键盘
    fun showKeyboardFor(target: EditText, isNumber: Boolean = false, keyType: String = "P", length: Int = Int.MAX_VALUE) {
        // Posted so the work runs in a later main-thread message, after the current event has
        // finished.
        Handler().post {
            this.hideSystemKeyboard()

            val pos = IntArray(2)
            target.getLocationOnScreen(pos)
            // Gives the bottom of the field plus 44 dp, measured as if the container were
            // unshifted; adding back -translationY undoes any current upward shift.
            val contentHeight = -payment_container.translationY.toInt() + pos[1] + target.height + dip(44)

            val mgr = initKeyboardManager()
            if (isNumber) {
                // The second argument is keyType itself only for X or ".", and otherwise empty.
                mgr.showNumber(keyType, if (keyType == "X" || keyType == ".") keyType else "", true)
            } else {
                mgr.showKeyBoard(false, keyType == "P")
            }
            mgr.bind(target)
            this.editText = target
            mgr.setMaxLength(length)
            mgr.setText(target.text.toString(), false)
            if (!this.keyboardVisible) {
                this.keyboardVisible = true
                if (keyboardAnimator.isRunning) {
                    keyboardAnimator.cancel()
                }
                keyboardAnimator.setFloatValues(collectMoney_keyboard.translationY, 0f)
                keyboardAnimator.start()
            }
            // Moves the container up only if the field would sit under the keyboard. For example,
            // container 1000, contentHeight 800 and keyboard 300 give -100. Positive results clamp
            // to 0.
            val translationY = Math.min(payment_container.height - contentHeight - mgr.getHeight(), 0)
            if (rootViewAnimator.isRunning) {
                rootViewAnimator.cancel()
            }
            rootViewAnimator.setFloatValues(payment_container.translationY, translationY.toFloat())
            rootViewAnimator.start()
            // The keyboard view is added on the first show only.
            if (collectMoney_keyboard.childCount == 0) {
                collectMoney_keyboard.addView(mgr.getKeyboardView())
            }
        }
    }

}
