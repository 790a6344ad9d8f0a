/*
 * Shows the current session user's share card. One GetUserCode request returns the user's code
 * entries and a list of background images. The callback fills the avatar, a QR code and the name
 * from the first code entry. It then hands the background list to a ShareToFriendPagerAdapter on
 * the pager.
 */
package com.calmevan.ui.share

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import app.http.HttpMethod
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.bean.share.GetUserCodeBean
import com.calmevan.bean.share.GetUserCodeBgBean
import com.calmevan.bean.share.GetUserCodeRequestBean
import com.calmevan.bean.share.GetUserCodeResponseBean
import com.calmevan.http.httpGet
import com.calmevan.user.UserSession
import com.calmevan.util.QRCodeUtils
import com.calmevan.util.ext.loadImageUrl
import de.hdodenhof.circleimageview.CircleImageView

class ShareToFriendImage4Activity : BaseActivity() {
    var pagerAdapter: ShareToFriendPagerAdapter? = null
    /**
     * Read once when the activity object is constructed, before onCreate runs.
     */
    private val userInfo = UserSession.getOrCreateInstance().getUserInfo()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_to_friend_image4)
        // The callback runs only after a successful response, so on failure the pager gets no
        // adapter. With an empty code list, userCode is null, so the header views stay unset but
        // the pager is still built.
        loadUserCode(callback = { userCode, bgList ->
            userCode?.let { code ->
                findViewById<CircleImageView>(R.id.circle_image)?.apply {
                    loadImageUrl(code.pic)
                }
                // The QR bitmap encodes code.url at 200 by 200.
                val qrCodeBitmap = QRCodeUtils.createQrBitmap(code.url, 200, 200)
                findViewById<ImageView>(R.id.image_code)?.apply {
                    setImageBitmap(qrCodeBitmap)
                }
                findViewById<TextView>(R.id.text_name)?.apply {
                    text = code.name
                }
            }
            pagerAdapter = ShareToFriendPagerAdapter(supportFragmentManager, bgList)
            findViewById<ViewPager>(R.id.pager_share_image4)?.adapter = pagerAdapter
        })
    }

    private fun loadUserCode(callback: (GetUserCodeBean?, ArrayList<GetUserCodeBgBean>) -> Unit) {
        httpGet<GetUserCodeResponseBean> {
            method = HttpMethod.GET
            url = "/json/json.aspx"
            body = GetUserCodeRequestBean().apply {
                op = "GetUserCode"
                // With no user info, the Kotlin toString of null sends the text "null" as user_id.
                user_id = userInfo?.getUserId().toString()
            }
            onResult { success, bean, message ->
                if (success && bean != null) {
                    // A missing background list is replaced by an empty one, so the pager adapter
                    // always gets a list.
                    callback(bean.list?.firstOrNull(), bean.backgroundImgList ?: ArrayList())
                }
            }
        }
    }

}
