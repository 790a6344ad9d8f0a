/*
 * The "me" tab of the home screen, set up lazily on first display; onCreateView only inflates the
 * layout. onLazyInitView creates the CommercePresenter, seeds the profit and push switches from
 * the locally stored user and wires every row. The presenter then answers through the CommerceView
 * callbacks: showCommerce opens the cooperation page, refresh stores the switch states after a
 * successful change, and showUploadPhotoResult shows the new avatar. HeadPicListener scales and
 * Base64-encodes a picked head picture off the main thread, then builds the upload request back on
 * the main thread.
 */
package com.calmevan.ui.home.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calmevan.R
import com.calmevan.bean.home.GetCommerceBean
import com.calmevan.bean.home.SetProfitSwitchRequestBean
import com.calmevan.bean.home.SetPushSwitchRequestBean
import com.calmevan.bean.home.UploadPhotoRequestBean
import com.calmevan.ui.about.AboutActivity
import com.calmevan.ui.cooperation.BusinessCooperationActivity
import com.calmevan.ui.home.HomeContract
import com.calmevan.ui.home.fragment.presenter.CommercePresenter
import com.calmevan.ui.myinfo.MyBaseInfoActivity
import com.calmevan.user.userInfo
import com.calmevan.util.GetPhotoHelper
import com.calmevan.util.ImageUtils
import com.calmevan.util.ext.loadImageUrl
import com.hjq.toast.ToastUtils
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.model.TResult
import kotlinx.android.synthetic.main.fragment_user.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.support.v4.startActivity

/***
 * 我的: 头像、名字与等级，实时钱包/推送开关，商务合作，我的资料，关于，退出登录
 */
class UserFragment : BaseHomeFragment(), HomeContract.CommerceView {

    /**
     * Reading it before onLazyInitView throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresenter: HomeContract.CommerceContract

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user, container, false)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        mPresenter = CommercePresenter(this)
        // 空白处的点击不穿透到下层
        view?.setOnClickListener(EmptyClickListener)

        val user = userInfo.getUserInfo()
        user_headPic.loadImageUrl(user?.userPic, R.drawable.icon_avatar)
        // 开关从本地保存的值开始；监听在赋值之后才设置，初始值不会发请求
        user_profitSwitch.isChecked = user?.profitwitch == 1
        user_pushSwitch.isChecked = user?.pushSwitch == 1
        user_profitSwitch.setOnCheckedChangeListener { _, isChecked ->
            mPresenter.setProfitSwitch(SetProfitSwitchRequestBean().apply {
                op = "SetProfitSwitch"
                user_id = userInfo.getUserId()
                // The switch state goes to the server as the string "1" or "0".
                switch = if (isChecked) "1" else "0"
            })
        }
        user_pushSwitch.setOnCheckedChangeListener { _, isChecked ->
            mPresenter.setPushSwitch(SetPushSwitchRequestBean().apply {
                op = "SetPushSwitch"
                user_id = userInfo.getUserId()
                switch = if (isChecked) "1" else "0"
            })
        }

        user_headPic.setOnClickListener { GetPhotoHelper.showPickDialog(activity!!, HeadPicListener()) }
        user_cooperation.setOnClickListener { mPresenter.loadSettings() }
        user_myInfo.setOnClickListener { startActivity<MyBaseInfoActivity>() }
        user_about.setOnClickListener { startActivity<AboutActivity>() }
        user_logout.setOnClickListener(LogoutClickListener(this))
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // 资料可能在其他页面被修改，每次显示时重新读取
        val user = userInfo.getUserInfo()
        // A blank nickname falls back to the user name, so nickName " " with userName "abc" shows
        // "abc". The safe calls skip views that are not present.
        user_name?.text = if (user?.nickName.isNullOrBlank()) user?.userName else user?.nickName
        user_group?.text = user?.groupName
    }

    /**
     * 商务合作图片
     */
    override fun showCommerce(bean: GetCommerceBean) {
        val intent = Intent(activity, BusinessCooperationActivity::class.java)
        intent.putExtra("imageUrl1", bean.CommercePic)
        intent.putExtra("imageUrl2", bean.CommercePic2)
        startActivity(intent)
    }

    /**
     * 开关设置成功: 开关的当前状态存入本地用户信息
     */
    override fun refresh() {
        userInfo.getUserInfo()?.also {
            // Both switches are written from their current on-screen state, not only the one that
            // changed, and saved together.
            it.profitwitch = if (user_profitSwitch?.isChecked == true) 1 else 0
            it.pushSwitch = if (user_pushSwitch?.isChecked == true) 1 else 0
            it.save()
        }
    }

    override fun finishRefresh() {
        hideLoading()
    }

    /**
     * 头像上传结果: 成功时显示新头像
     */
    override fun showUploadPhotoResult(success: Boolean, bitmap: Bitmap) {
        if (success) {
            user_headPic?.setImageBitmap(bitmap)
            ToastUtils.show("头像上传成功")
        } else {
            ToastUtils.show("头像上传失败")
        }
    }

    inner class HeadPicListener : TakePhoto.TakeResultListener {
        override fun takeSuccess(result: TResult?) {
            doAsync {
                // A null path or an image that cannot be loaded ends the task without any upload
                // or message.
                val imageInfo = ImageUtils.loadScaledBitmap(result?.image?.path) ?: return@doAsync
                // Encoded at quality 80, in the format the image was loaded in.
                val base64 = ImageUtils.bitmapToBase64WithQuality(imageInfo.bitmap, 80, imageInfo.format)
                // Runs only if the fragment still has an activity; otherwise the upload is
                // dropped.
                activity?.runOnUiThread {
                    val request = UploadPhotoRequestBean()
                    request.op = "UploadPhoto"
                    request.user_id = userInfo.getUserId()
                    request.headPic = base64
                    mPresenter.uploadPhoto(request, imageInfo.bitmap)
                }
            }
        }

        override fun takeFail(result: TResult?, msg: String?) {
            parentView?.errorAlert(msg)
        }

        override fun takeCancel() {}
    }
}
