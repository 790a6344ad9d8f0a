/*
 * Shows a fixed-size VIP prompt built from a GetVipInfoResponseBean that outside taps cannot
 * dismiss. newInstance stores the bean in the arguments, onCreate reads it back into vipInfo, and
 * onViewCreated renders its HTML content and wires the close and submit buttons. show adds the
 * fragment through a transaction that tolerates state loss. Submitting dismisses first and then
 * hands vipInfo to submitListener.
 */
package com.calmevan.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.text.Html
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.bean.payment.GetVipInfoResponseBean
import kotlinx.android.synthetic.main.dialog_vipchannel.*
import org.jetbrains.anko.dip

@SuppressLint("ValidFragment")
class VipChannelDialogFragment : DialogFragment() {


    /**
     * Filled only from the arguments, so the fragment must come from newInstance before
     * onViewCreated reads it.
     */
    lateinit var vipInfo: GetVipInfoResponseBean
    /**
     * Kept only in this field and not in the arguments, so whoever creates the fragment sets it.
     */
    var submitListener: VipSubmitListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.vipDialog)
        val args = arguments
        if (args != null) {
            vipInfo = args.getSerializable(ARGS_KEY) as GetVipInfoResponseBean
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_vipchannel, container)
        return view
    }


    override fun onStart() {
        super.onStart()
        val window = dialog.window
        val layoutParams = window.attributes
        layoutParams.dimAmount = 0.5f//背景透明度
        window.attributes = layoutParams

        dialog.setCanceledOnTouchOutside(false)


        //设置弹窗固定宽高
        if (dialog != null) {
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            // Converts 335 by 460.5 dp to pixels for the activity's screen density.
            dialog.window.setLayout(requireActivity().dip(335), requireActivity().dip(460.5f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null content becomes empty text, and the string is parsed as HTML markup.
        text_vipDialog_content.text = Html.fromHtml(vipInfo.dialogContent ?: "")
        image_vipDialog_close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        btn_vipDialog_submit.setOnClickListener {
            // Dismisses before notifying, and still works after the activity's state has been
            // saved.
            dismissAllowingStateLoss()
            submitListener?.onSubmit(vipInfo)
        }
    }

    fun show(activity: FragmentActivity?) {
        activity?.let {
            val ft = it.supportFragmentManager.beginTransaction()
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            // The class name serves as the fragment tag.
            ft.add(this, VipChannelDialogFragment::class.java.name)
            ft.commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        const val ARGS_KEY = "vipInfo"

        /**
         * The bean travels in the arguments bundle, so it is still there when the fragment is
         * recreated.
         */
        fun newInstance(bean: GetVipInfoResponseBean): VipChannelDialogFragment {
            val f = VipChannelDialogFragment()
            val args = Bundle()
            args.putSerializable(ARGS_KEY, bean)
            f.arguments = args
            return f
        }
    }

}
