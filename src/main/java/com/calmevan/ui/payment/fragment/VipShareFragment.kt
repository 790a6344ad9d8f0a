/*
 * Shows a screen that reads a title, subtitle, HTML vipDay text and a #-separated remark from its
 * arguments, and offers a button to share a registration link. The layout is inflated in
 * onCreateView. Arguments are then read in onViewCreated and written into the synthetic view
 * references, which exist only after inflation. The toolbar's back action asks the parent view to
 * hide the channels. Sharing builds a web link from the user's name, uses the user's share title
 * and content, and opens a picker for five platforms.
 */
package com.calmevan.ui.payment.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.user.UserInfo
import com.calmevan.user.UserSession
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.fragment_vip_share.*

class VipShareFragment : BasePaymentFragment()
{
    var vipDay = ""
    var title = ""
    var subTitle = ""
    var remark = ""
    // Read from the session when the fragment is constructed, so a user must already be stored
    // there.
    var userInfo: UserInfo = UserSession.getOrCreateInstance().getUserInfo()!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        return inflater.inflate(R.layout.fragment_vip_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // A missing key falls back to an empty string. Without arguments, the fields keep their
        // empty defaults.
        arguments?.run {
            vipDay = getString(KEY_VIP_DAY, "")
            title = getString(KEY_TITLE, "")
            subTitle = getString(KEY_SUB_TITLE, "")
            remark = getString(KEY_REMARK, "")
        }

        vipShare_toolbar.setTitle("补贴通道")
        vipShare_toolbar.setOnBackClickListener { parentView?.hideChannels() }

        vipShare_title.text = title
        // vipDay may hold HTML markup, so it is parsed into styled text rather than shown as raw
        // tags.
        vipShare_vipDay.text = Html.fromHtml(vipDay)
        vipShare_subTitle.text = subTitle

        val stringBuilder = StringBuilder()

        // 备注以 # 分隔，每段之后空一行
        if (remark.isNotBlank())
        {
            // For example, "a#b" becomes "a\n\nb\n\n", so the last segment is also followed by a
            // blank line. A blank remark leaves the text empty.
            for (item in remark.split("#"))
            {
                stringBuilder.append(item)
                stringBuilder.append("\n")
                stringBuilder.append("\n")
            }
        }

        vipShare_remark.text = stringBuilder.toString()

        vipShare_submit.setOnClickListener {
            // The user's name is appended unencoded as the TelPhone query value.
            val shareUrl = "http://www.company.example/Register.aspx?TelPhone=" + userInfo.userName

            // The thumbnail is the drawable named ic_launcher, looked up by name in the activity's
            // package.
            ShareAction(activity)
                    .withMedia(UMWeb(shareUrl,
                            userInfo.shareTitle,
                            userInfo.shareContent,
                            UMImage(activity, BitmapFactory.decodeResource(resources, resources.getIdentifier("ic_launcher", "drawable", activity?.packageName)))))
                    .setDisplayList(
                            SHARE_MEDIA.WEIXIN,
                            SHARE_MEDIA.WEIXIN_CIRCLE,
                            SHARE_MEDIA.QQ,
                            SHARE_MEDIA.QZONE,
                            SHARE_MEDIA.SINA)
                    // 实现 UMShareListener 接口，可以监听分享的状态
                    .setCallback(object : UMShareListener
                    {
                        override fun onResult(platform: SHARE_MEDIA)
                        {
                        }

                        override fun onCancel(platform: SHARE_MEDIA)
                        {
                        }

                        override fun onError(platform: SHARE_MEDIA, t: Throwable)
                        {
                        }

                        override fun onStart(platform: SHARE_MEDIA)
                        {
                        }
                    })
                    .open()
        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }

    companion object
    {
        // Bundle keys that onViewCreated reads. Callers must store the values under these exact
        // names.
        const val KEY_VIP_DAY = "vipDay"
        const val KEY_TITLE = "title"
        const val KEY_SUB_TITLE = "subTitle"
        const val KEY_REMARK = "remark"

    }
}
