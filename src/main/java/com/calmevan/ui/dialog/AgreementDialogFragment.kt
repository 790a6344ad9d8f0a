/*
 * Shows a modal agreement dialog whose title and HTML body come from an AgreementBean kept in the
 * companion object, so every instance shares it. Callers chain newInstance, withCallback and show.
 * Each button closes the dialog and reports the choice to the callback, and confirm also stores
 * the "AGREEMENT" flag that isAgreed reads.
 */
package com.calmevan.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.quararex.RichEditor
import cn.quararex.RichEditorHelper
import com.calmevan.R
import com.calmevan.bean.agreement.AgreementBean
import com.calmevan.util.cache.UserPreferences
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick

@SuppressLint("ValidFragment")
class AgreementDialogFragment : DialogFragment() {
    /**
     * Kept only in memory, so an instance the system recreates has no callback; taps then only
     * dismiss and, on confirm, save the flag.
     */
    private var callback: ((Boolean) -> Unit)? = null

    companion object {
        const val agreedKey = "agreed_key"
        var agreement: AgreementBean? = null
            private set

        /**
         * The Bundle stays empty because the agreement travels through the shared companion field,
         * not through arguments.
         */
        fun newInstance(agreementBean: AgreementBean) = AgreementDialogFragment().apply {
            arguments = Bundle()
            storeAgreement(agreementBean)
        }

        fun storeAgreement(agreementBean: AgreementBean?) {
            this.agreement = agreementBean
        }

        /**
         * False until the flag is first written, as the confirm button does.
         */
        fun isAgreed() = UserPreferences.getInstance().getBoolean("AGREEMENT", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.custom_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_agreement, container)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sizing happens here because the dialog window exists by onStart. Width is the screen width
     * less 32dp: on a 1080px screen at density 3 that gives 1080 - 96 = 984px, and height wraps
     * its content.
     */
    override fun onStart() {
        super.onStart()

        val window = dialog?.window
        val windowParams = window?.attributes
        windowParams?.dimAmount = 0.5f
        window?.attributes = windowParams
        if (dialog != null) {
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            dialog?.window?.setLayout(dm.widthPixels - requireActivity().dip(32), android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Because isCancelable is also off, neither outside taps nor back close the dialog; only
        // the two buttons do.
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        agreement?.protocolTitle?.let {
            view.find<TextView>(R.id.title).text = it
        }

        // The editor is left untouched when purposeText is null.
        agreement?.purposeText?.let {
            val editor = view.find<RichEditor>(R.id.editor)
            val editorHelper = RichEditorHelper.build(editor)
            editorHelper.setPlaceholder("Input text here...")
            editorHelper.applyTextBackgroundColor(Color.WHITE)
            editorHelper.setHtml(it)
            editorHelper.focusAfterDelay()
        }

        view.find<View>(R.id.cancel).onClick {
            dismissAllowingStateLoss()
            callback?.invoke(false)
        }
        // The steps run as dismiss, persist, then notify, so a callback that calls isAgreed
        // already sees true. Cancel writes nothing.
        view.find<View>(R.id.confirm).onClick {
            dismissAllowingStateLoss()
            UserPreferences.getInstance().putBoolean("AGREEMENT", true)
            callback?.invoke(true)
        }
    }

    fun withCallback(callback: (agreed: Boolean) -> Unit): AgreementDialogFragment {
        this.callback = callback
        return this
    }

    /**
     * 在 context 上下文显示
     */
    fun show(activity: FragmentActivity?) {
        // A null activity is ignored. The tag is the class name, and commitAllowingStateLoss does
        // not throw when the activity state is already saved.
        if (activity == null) {
            return
        }

        activity.supportFragmentManager.beginTransaction().apply {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            val tag = AgreementDialogFragment::class.java.name
            this.add(this@AgreementDialogFragment, tag)
            commitAllowingStateLoss()
        }
    }
}
