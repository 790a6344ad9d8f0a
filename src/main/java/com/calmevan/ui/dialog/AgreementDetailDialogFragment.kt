/*
 * Full-screen dialog that shows an agreement's title and its HTML text in a rich editor, closed by
 * an OK button. newInstance stores the bean in a companion field shared by every instance, and
 * onViewCreated reads it from there, so the most recent newInstance call decides what any instance
 * shows. onStart adjusts the window once the dialog exists, and showInActivity adds the fragment
 * through its own transaction.
 */
package com.calmevan.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import cn.quararex.RichEditorHelper
import com.calmevan.R
import com.calmevan.bean.agreement.AgreementBean
import kotlinx.android.synthetic.main.dialog_agreement_detail.*

@SuppressLint("ValidFragment")
class AgreementDetailDialogFragment : DialogFragment() {

    companion object {

        /**
         * Shared by all instances; when null, the title and text fall back to empty strings.
         */
        var agreement: AgreementBean? = null

        fun newInstance(bean: AgreementBean): AgreementDetailDialogFragment {
            agreement = bean
            return AgreementDetailDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the dialog is created, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.al_dialog_style)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_agreement_detail, container)
    }

    override fun onStart() {
        super.onStart()
        // Skipped when the fragment has no dialog.
        dialog?.let {
            val window = it.window
        // Lets the window paint behind the status bar; with LAYOUT_FULLSCREEN the content extends
        // under it, and on API 23 and later the light flag makes the status bar icons dark.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val params = window.attributes
        // 0.5 dims the activity behind the dialog by half.
        params.dimAmount = 0.5f
        window.attributes = params

        //点击外部不可取消
        it.setCanceledOnTouchOutside(false)

        val metrics = DisplayMetrics()
        val windowManager = activity!!.windowManager
        windowManager.defaultDisplay.getMetrics(metrics)

        // Done in onStart because the dialog window exists by then; MATCH_PARENT on both axes
        // makes the dialog fill the screen.
        it.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val helper = RichEditorHelper.build(editor)
        helper.setPlaceholder("Input text here...")
        helper.applyTextBackgroundColor(Color.WHITE)
        // The stored HTML is loaded as is; an empty string is used when no agreement or text is
        // set.
        helper.setHtml(agreement?.purposeText?:"")
        helper.focusAfterDelay()

        btn_al_ok.setOnClickListener {
            // Dismissing with state loss avoids an exception if the activity has already saved its
            // state.
            dismissAllowingStateLoss()
        }

        title.text = agreement?.protocolTitle?:""
    }

    fun showInActivity(activity: FragmentActivity?) {
        // A null activity makes this a no-op.
        activity?.let {
            val ft = it.supportFragmentManager.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // The class name is the tag, so a later lookup by that name finds this fragment.
            ft.add(this, AgreementDetailDialogFragment::class.java.name)
            // Does not throw after the activity saved its state, but the add can then be lost if
            // that state is restored.
            ft.commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
