/*
 * Builds and shows a fixed-width confirmation dialog with an optional close icon, icon, title,
 * message and a row of equal-width buttons. Callers set texts, actions and flags through the
 * properties and setters, then call showInActivity, which adds the fragment in a fade transaction.
 * onCreateView reads those values to build the views, so later changes to them have no visible
 * effect, except through setContentText and setTitleViewText, which write to the inflated views.
 * When no buttons list is given, a negative and a positive button are made from their texts and
 * actions. onStart dims the background by half and fixes the window width.
 */
package com.calmevan.ui.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calmevan.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

@SuppressLint("ValidFragment")
class CustomDialog : DialogFragment() {

    private var message: CharSequence? = null // dialog的消息文本
    /**
     * Applied only when a message is shown; any value other than -1 is passed to
     * TextView.setTextSize(float), which reads it in sp.
     */
    var messageTextSize: Float = -1F // dialog的消息文本size, -1表示不修改
    /**
     * Takes precedence over iconUrl: the URL is loaded with Glide only when iconRes is 0 and the
     * URL is non-empty.
     */
    var iconRes: Int = 0 // dialog的图标id
    var iconUrl: String = "" // dialog的图标url
    private var negativeText: String? = null // negative button文本
    private var positiveText: String? = null // positive button文本
    private var negativeAction: () -> Unit = {} // negative button点击事件
    private var positiveAction: () -> Unit = {} // positive button点击事件
    private var closeAction: () -> Unit = {} // 关闭事件
    /**
     * Each button's textColor uses -1 for the default text color and -2 for the primary color; any
     * other value is used as a color int. If this is empty when onCreateView runs, it is replaced
     * by the buttons built from negativeText and positiveText.
     */
    var buttons: List<DialogButton> = emptyList() // 所有的按钮
    var showClose: Boolean = false // 是否显示左上角的关闭
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var buttonContainer: LinearLayout


    /**
     * Also governs the back key. When false, the key listener consumes back presses, so back
     * cannot close the dialog either.
     */
    var canceledOnTouchOutside: Boolean = false
    private var titleText: CharSequence? = ""

    /**
     * When true, a button click dismisses first and then runs the button's action.
     */
    var dismissOnClick: Boolean = true // 点击后是否dismiss
    /**
     * When true, the positive button is colored orange instead of getting the theme color (-2).
     */
    private var negativeHighlighted: Boolean = false // 第二个按钮是否高亮
    /**
     * Starts true, is cleared by showInActivity and is set again only by dismiss(), not by
     * cancelling through a touch outside.
     */
    var dismissed: Boolean = true

    override fun dismiss() {
        dismissed = true
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        if (buttons.isNotEmpty()) {
            // 只读取第一个按钮的点击事件, 并不调用
            buttons[0].onClick
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.custom_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        //init buttons
        val dialogView = inflater.inflate(R.layout.custom_dialog, container)

        buttonContainer = dialogView.findViewById(R.id.buttonContent)
        titleView = dialogView.findViewById(R.id.title)
        contentView = dialogView.findViewById(R.id.content)

        // The close icon stays hidden unless showClose is true; a tap dismisses first, then runs
        // closeAction.
        if (showClose) {
            val closeView = dialogView.findViewById<ImageView>(R.id.ivClose)
            closeView.setOnClickListener {
                dismiss()
                closeAction()
            }
            closeView.visibility = View.VISIBLE
        }
        // 如果buttons为空则增加默认的buttons
        // 处理取消button
        if (buttons.isEmpty()) {
            // The negative button is added first, so it sits on the left. With both texts set, the
            // row is [negative, positive], each taking half the width.
            val buttons = mutableListOf<DialogButton>()
            if (!negativeText.isNullOrEmpty()) {
                buttons.add(DialogButton(negativeText!!, -1, negativeAction))
            }
            // 处理确认button
            if (!positiveText.isNullOrEmpty()) {
                buttons.add(DialogButton(positiveText!!, if (negativeHighlighted)
                    ContextCompat.getColor(activity!!, R.color.primary_negative_orange) else -2, { positiveAction() }))
            }
            this.buttons = buttons
        }
        for (button in buttons) {
            val tv = TextView(activity)
            // Zero width with weight 1 shares the row equally, so three buttons each get a third.
            val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            tv.layoutParams = lp
            tv.gravity = Gravity.CENTER
            tv.textSize = 16F
            tv.text = button.title
            // -1: 默认文字颜色, -2: 主题色, 其他值直接作为颜色使用
            tv.textColor = when (button.textColor) {
                -1 -> ContextCompat.getColor(activity!!, R.color.colorText_black)
                -2 -> ContextCompat.getColor(activity!!, R.color.colorPrimary)
                else -> button.textColor
            }
            tv.background = ContextCompat.getDrawable(activity!!, R.drawable.ripple_btn)
            tv.setOnClickListener {
                if (dismissOnClick) {
                    dismiss()
                }
                button.onClick?.invoke()
            }
            buttonContainer.addView(tv)
        }

        dialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)

        // Returning true consumes the back key. Since the result depends on
        // canceledOnTouchOutside, a dialog that ignores outside touches ignores back presses too.
        dialog?.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && !canceledOnTouchOutside
        }
        if (iconRes != 0) {
            val iconView = dialogView.findViewById<ImageView>(R.id.icon)
            iconView.setImageResource(iconRes)
            iconView.visibility = View.VISIBLE
        } else  if (iconUrl.isNotEmpty()) {
            val iconView = dialogView.findViewById<ImageView>(R.id.icon)
            Glide.with(iconView.context).load(iconUrl).into(iconView)
            iconView.visibility= View.VISIBLE
        }

        // Title and message stay hidden unless non-empty. LinkMovementMethod lets clickable spans
        // in the CharSequence respond to taps.
        if (titleText.isNullOrEmpty().not()) {
            titleView.text = titleText
            titleView.visibility = View.VISIBLE
            titleView.movementMethod = LinkMovementMethod.getInstance()
        }

        if (message.isNullOrEmpty().not()) {
            contentView.text = message
            if(messageTextSize != (-1F)){
                contentView.textSize = messageTextSize
            }
            contentView.visibility = View.VISIBLE
            contentView.movementMethod = LinkMovementMethod.getInstance()
        }

        return dialogView
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val layoutParams = window?.attributes
        layoutParams?.let {
            // A dim amount of 0.5 darkens the content behind the dialog by half.
            it.dimAmount = 0.5f
        }
        window?.attributes = layoutParams
        val dialog = dialog
        if (dialog != null) {
            val metrics = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(metrics)
            // The width is 270dp converted to pixels for the screen density, and the height wraps
            // the content.
            dialog.window!!.setLayout(requireActivity().dip(270), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Both only affect views already inflated. Before onCreateView they do nothing and the text is
     * dropped, so setMessage and setTitleText are needed before showing.
     */
    fun setContentText(message: CharSequence) {
        if (::contentView.isInitialized) {
            contentView.text = message
        }
    }

    fun setTitleViewText(title: CharSequence) {
        if (::titleView.isInitialized) {
            titleView.text = title
        }
    }

    /**
     * These setters only store values for onCreateView to read, so they must be called before
     * showInActivity.
     */
    fun setMessage(message: CharSequence?) { this.message = message }

    fun setNegativeText(text: String?) { negativeText = text }

    fun setPositiveText(text: String?) { positiveText = text }

    fun setTitleText(text: CharSequence?) { titleText = text }

    fun setNegativeHighlighted(highlighted: Boolean) { negativeHighlighted = highlighted }

    fun setNegativeAction(action: () -> Unit) {
        negativeAction = action
    }

    fun setPositiveAction(action: () -> Unit) {
        positiveAction = action
    }

    fun setOnCloseClick(action: () -> Unit) {
        closeAction = action
    }

    /**
     * Does nothing for a null or finishing activity. commitAllowingStateLoss lets the add go
     * through even after the activity has saved its state.
     */
    fun showInActivity(activity: FragmentActivity?) {
        activity?.let {
            if (it.isFinishing) {
                return
            }
            dismissed = false
            val transaction = it.supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.add(this, CustomDialog::class.java.name)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
