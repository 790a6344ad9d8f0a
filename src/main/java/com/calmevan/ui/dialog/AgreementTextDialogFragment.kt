/*
 * Runs the same modal agreement flow as a plain text dialog: the body is the bean's spannable text
 * with tappable links rather than HTML in an editor. The bean lives in the companion object and is
 * shared by every instance. Callers use withCallback and then show; the buttons report the choice,
 * and confirm stores the "AGREEMENT" flag that isAgreed reads.
 */
package com.calmevan.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calmevan.R
import com.calmevan.bean.agreement.AgreementBean
import com.calmevan.util.cache.UserPreferences
import kotlinx.android.synthetic.main.dialog_agreement_text.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick

@SuppressLint("ValidFragment")
class AgreementTextDialogFragment : DialogFragment() {
    /**
     * Null unless withCallback ran on this instance, and in that case the buttons only dismiss.
     */
    private var callback: ((Boolean) -> Unit)? = null

    companion object {
        const val agreedKey = "agreed_key"
        /**
         * Each newInstance or storeAgreement call overwrites this value, and passing null clears
         * it.
         */
        var agreement: AgreementBean? = null
            private set

        fun newInstance(agreementBean: AgreementBean) = AgreementTextDialogFragment().apply {
            arguments = Bundle()
            storeAgreement(agreementBean)
        }

        fun storeAgreement(agreementBean: AgreementBean?) {
            this.agreement = agreementBean
        }

        fun isAgreed() = UserPreferences.getInstance().getBoolean("AGREEMENT", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.custom_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_agreement_text, container)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dims the background to half and sets the width to the screen width minus 32dp. For example,
     * 720px at density 2 gives 720 - 64 = 656px.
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
        // Only the cancel and confirm buttons can close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        agreement?.protocolTitle?.let {
            view.find<TextView>(R.id.title).text = it
        }

        // Falls back to an empty string when the bean or its text is null. The synthetic view
        // resolves because the fragment's view is set by onViewCreated.
        agree_text?.text = agreement?.purposeSpannableText
                ?: ""
        agree_text?.run {
            // Link spans in the text only respond to taps with this movement method set.
            movementMethod = LinkMovementMethod.getInstance()
        }

        view.find<View>(R.id.cancel).onClick {
            dismissAllowingStateLoss()
            callback?.invoke(false)
        }
        view.find<View>(R.id.confirm).onClick {
            // The flag is saved before the callback runs, so the callback already sees isAgreed as
            // true.
            dismissAllowingStateLoss()
            UserPreferences.getInstance().putBoolean("AGREEMENT", true)
            callback?.invoke(true)
        }
    }

    fun withCallback(callback: (agreed: Boolean) -> Unit): AgreementTextDialogFragment {
        this.callback = callback
        return this
    }

    /**
     * 在 context 上下文显示
     */
    fun show(activity: FragmentActivity?) {
        // Returns without showing when there is no activity. Otherwise the fragment is added with
        // a fade under its class name as tag.
        if (activity == null) {
            return
        }

        activity.supportFragmentManager.beginTransaction().apply {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            val tag = AgreementTextDialogFragment::class.java.name
            this.add(this@AgreementTextDialogFragment, tag)
            commitAllowingStateLoss()
        }
    }
}
