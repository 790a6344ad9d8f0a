/*
 * Shows a red-envelope dialog in three stages: an unopened start image, an animated content image,
 * and a panel with an amount. Tapping the start image switches to the content animation and waits
 * on a background thread. It then sends a GET request with the session's user id. A successful
 * result is posted to the UI thread, which hides the content image and shows the amount panel.
 * Tapping the end image calls the optional listener and dismisses the dialog. The window is sized
 * and placed in onStart, once the dialog window exists.
 */
package com.calmevan.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.calmevan.R
import com.calmevan.bean.dialog.GetRedBagMoneyRequestBean
import com.calmevan.bean.dialog.GetRedBagMoneyResponseBean
import com.calmevan.http.httpGet
import com.calmevan.user.UserInfo
import com.calmevan.user.userInfo
import com.calmevan.util.ext.loadImage
import app.http.HttpMethod
import app.http.RequestBuilder
import org.jetbrains.anko.doAsync

class RedBagDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "RedBagDialogFragment"

        /**
         * The arguments bundle is empty, so no parameters reach the fragment.
         */
        fun newInstance(): RedBagDialogFragment {
            return RedBagDialogFragment().apply {
                arguments = Bundle()
            }
        }
    }

    private var listener: DialogClickListener? = null

    /**
     * Read once when the fragment is constructed, so the request later uses the session that
     * existed at that moment.
     */
    private var userSession: UserInfo? = userInfo.getUserInfo()
    private fun initViews() {
        // This handler moves the dialog from the first stage to the second and starts the delayed
        // request.
        view?.findViewById<ImageView?>(R.id.img_redbag_start)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                view?.findViewById<ImageView?>(R.id.img_redbag_start)?.visibility = View.GONE
                view?.findViewById<ImageView?>(R.id.img_redbag_content)?.visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.img_redbag_content).loadImage(R.drawable.gif_red_content)
                // Waits two seconds off the main thread, while the content animation plays, before
                // the request is sent
                doAsync {
                    try {
                        Thread.sleep(2000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    // requestRedBagMoney starts its own background task, so this task only does
                    // the delay and hands off.
                    requestRedBagMoney()
                }
            }

        })
        view?.findViewById<ImageView?>(R.id.img_redbag_end)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Without a listener (the web page's share, PageFlowActivity) the tap only closes
                // the dialog.
                listener?.onClick()
                dismiss()
            }
        })
        // Set in onViewCreated, so each newly created view starts at the first stage with only the
        // start image visible.
        view?.findViewById<ImageView?>(R.id.img_redbag_start)?.visibility = View.VISIBLE
        view?.findViewById<ImageView?>(R.id.img_redbag_content)?.visibility = View.GONE
        view?.findViewById<RelativeLayout?>(R.id.re_redbag_end)?.visibility = View.GONE
    }

    private fun configureWindow() {
        // Example: a screen 1080 px wide gives a window 1058 px wide (1080 * 0.98 = 1058.4,
        // truncated) at full height, pinned to the top with the DialogEmptyAnimation style.
        dialog.window.apply {
            resources.displayMetrics.widthPixels.let {
                setLayout((it * 0.98).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            }
            setGravity(Gravity.TOP)
            setWindowAnimations(R.style.DialogEmptyAnimation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the default dialog frame, and DialogStyle supplies the theme.
        setStyle(STYLE_NO_FRAME, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_redbag_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()

        configureWindow()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }


    /**
     * This is the final stage, reached only from the request callback on the UI thread. It
     * replaces the content image with the amount panel.
     */
    private fun showMoneyText(money: String) {
        view?.findViewById<ImageView?>(R.id.img_redbag_content)?.visibility = View.GONE
        view?.findViewById<RelativeLayout?>(R.id.re_redbag_end)?.visibility = View.VISIBLE
        view?.findViewById<TextView?>(R.id.text_redbag_money)?.text = money
    }

    private fun requestRedBagMoney() {
        doAsync {
            val builder = RequestBuilder<GetRedBagMoneyResponseBean>()
            val requestBean = GetRedBagMoneyRequestBean()
            builder.method = HttpMethod.GET
            builder.url = "/json/json.aspx"
            requestBean.op = "GetShareRed"
            // Without a session, an empty user id is sent.
            requestBean.user_id = userSession?.getUserId() ?: ""
            builder.body = requestBean
            // On failure or a null result nothing changes, and the content image stays shown. A
            // missing price is shown as "0". Nothing is shown if the fragment has been detached
            // before the result arrives.
            builder.onResult { success, result, msg ->
                if (success && result != null)
                    activity?.runOnUiThread {
                        showMoneyText(result.price ?: "0")
                    }
            }
            httpGet(builder)
        }
    }


    /**
     * The end-image handler reads the field at tap time, so a listener set after the dialog is
     * shown still takes effect.
     */
    fun setListener(listener: DialogClickListener?) {
        this.listener = listener
    }
}
