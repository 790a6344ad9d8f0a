/*
 * Base activity that sets right-slide fragment animations and lays content out behind the status
 * bar. Below API 23 it wraps each layout in a root container with a status-bar-height overlay
 * whose alpha an animator drives. It shows and dismisses a shared loading dialog on the UI thread.
 * It registers with ActivityManager on create and unregisters on finish and destroy.
 */
package com.calmevan.base

import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.calmevan.R
import com.calmevan.ui.dialog.LoadingDialog
import com.calmevan.util.FinishCallback
import com.calmevan.util.WeakCountDownTimer
import com.calmevan.util.ext.getStatusBarHeight
import com.calmevan.util.ext.showMessageDialog
import kotlinx.android.synthetic.main.activity_root_container.*
import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * The class is [BaseActivity]. define same code of all activities
 */
open class BaseActivity : SupportActivity(), FinishCallback {
    companion object {
        /**
         * 是否需要手动控制statusbar的颜色，6.0以下才需要控制
         */
        val needStatusBar: Boolean by lazy { Build.VERSION.SDK_INT < Build.VERSION_CODES.M }
    }

    /**
     * 需要手动控制statusbar颜色
     */
    private var barView: View? = null

    private var loadingDialog: LoadingDialog? = null


    private var showAnimator: ValueAnimator? = null

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        val fma = FragmentAnimator()
        fma.setEnter(R.anim.push_right_in)
        fma.setExit(R.anim.push_right_out)
        fma.setPopEnter(R.anim.push_left_in)
        fma.setPopExit(R.anim.push_left_out)
        return fma
    }

    private val timer = WeakCountDownTimer<BaseActivity>(20, this)


    override fun onBackPressedSupport() {
        // When only one back-stack entry remains, Back finishes the activity instead of popping to
        // an empty container.
        if (supportFragmentManager.backStackEntryCount > 1) {
            pop();
        } else {
            finish();
        }
    }

    /**
     * 判断是否需要手动设置statu bar模式
     */
    open fun setDarkMode() {
        if (needStatusBar) {
            // barView and showAnimator exist only after addStatusBarBg, so on this path
            // setDarkMode must follow setContentView. The listener maps the animator's 0 to 1 into
            // alpha 1 to 0 over 1000 ms.
            if (barView!!.alpha == 0.0f) {
                return
            }
            showAnimator!!.addUpdateListener { animation ->
                val value = 1f - (animation.animatedValue as Float)
                barView?.alpha = value
            }
            showAnimator!!.start()
        } else {
            // On API 23 and later, it drops translucency and lets the window draw the bar
            // background behind fullscreen content.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //标示需要绘制statu bar的背景色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        }
    }

    override fun setContentView(layoutResID: Int) {
        if (needStatusBar) {
            // Inflates the requested layout into the container's root, so the status-bar view can
            // be added beside it.
            super.setContentView(R.layout.activity_root_container)
            layoutInflater.inflate(layoutResID,root,true)
            addStatusBarBg()

        } else {
            super.setContentView(layoutResID)
        }
        // Runs last because on older APIs it relies on the view and animator created just above.
        setDarkMode()
    }

    private fun addStatusBarBg() {
        barView = android.view.View(this)
        barView?.setBackgroundResource(R.color.gray_40_bg)
        barView?.alpha = 0f
        // The height equals the status bar height.
        barView?.layoutParams = android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, this.getStatusBarHeight())
        root.addView(barView)
        showAnimator = ValueAnimator.ofFloat(0f, 1f)

        showAnimator?.duration = 1000
    }

    /**
     * The first call builds the dialog on the UI thread with its message and image. Later calls
     * only update the message and show the dialog again. The timer is cancelled on every call and
     * restarted only when autoClose is true.
     */
    fun showLoading(autoClose: Boolean = true, msg: String = "", gifRes: Int = R.drawable.image_progress) {

        if (!isFinishing) {
            if (loadingDialog == null) {
                runOnUiThread {
                    loadingDialog = LoadingDialog(this)
                    loadingDialog?.setMessage(msg)
                    loadingDialog?.setImageResource(gifRes)
                    loadingDialog?.setOnDismissListener(null)
                    if (!loadingDialog!!.isShowing) {
                        loadingDialog?.show()
                    }
                }
            } else {
                runOnUiThread {
                    loadingDialog?.setMessage(msg)
                    if (loadingDialog?.isShowing == null || loadingDialog?.isShowing == false) {
                        loadingDialog?.show()
                    }
                }
            }
            timer.cancel()
            if (autoClose)
                timer.start()
        }

    }

    fun dismissLoading() {
        runOnUiThread {
            if (loadingDialog != null && !isFinishing && loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        }
    }


    /**
     * Empty hook; ActivityManager calls it on whichever activity is left on top after popping.
     */
    fun recall() {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility = option
         // Registered here, and removed again in finish or onDestroy.
         ActivityManager.instance.addActivity(this)
    }

    override fun onDestroy() {
        // Dismisses a dialog that is still showing before the window goes away. Removal after
        // super covers destruction that happens without finish.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        super.onDestroy()
        // A system recreation destroys the instance without finish.
        ActivityManager.instance.removeActivity(this)
    }

    override fun finish() {
        // Dismisses the dialog, finishes, then unregisters. Unregistering does nothing if
        // ActivityManager.finishActivity has already removed this activity.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
        super.finish()
        ActivityManager.instance.removeActivity(this)

    }

    /**
     * Callback hook; dismissLoading posts to the UI thread, so this may run from any thread.
     */
    override fun finishInvoke() {
        dismissLoading()
    }

    /**
     * Posts to the UI thread so callers on background threads can show the message dialog.
     */
    fun errorDialog(msg: String?) {
        runOnUiThread { showMessageDialog(msg) }
    }
}
