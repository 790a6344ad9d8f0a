/*
 * Runs the identity document step of authentication: it shows four stored document photos, lets
 * the user replace them, and submits them with recognised ID-card data. Picked photos are scaled
 * and Base64-encoded off the main thread, then handed to the presenter, which calls back
 * onImagePicked with the stored URL. The front-side image is also sent for recognition, and its
 * result in onIdCardInfoLoaded gates submission. Each new URL is saved into the session user info,
 * so onCreate restores it on the next visit.
 */
package com.calmevan.ui.auth

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.calmevan.R
import com.calmevan.activity.IdentityPhotoUploadExampleActivity
import com.calmevan.base.BaseActivity
import com.calmevan.bean.auth.DoAuthBeanRequestBean
import com.calmevan.bean.auth.GetIdCardInfoResponseBean
import com.calmevan.user.UserSession
import com.calmevan.user.userInfo
import com.calmevan.util.GetPhotoHelper
import com.calmevan.util.ImageUtils
import com.calmevan.util.ext.loadImageUrl
import com.hjq.toast.ToastUtils
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.model.TResult
import kotlinx.android.synthetic.main.activity_identity_photoupload.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class IdentityPhotoUploadActivity : BaseActivity(), IdentityPhotoUploadContract.IdentityPhotoUploadView {
    /**
     * Assigned in onCreate before initViews, so every listener and callback can use it; reading
     * presenter earlier throws.
     */
    private lateinit var mPresenter: IdentityPhotoUploadContract.Presenter

    override val presenter: IdentityPhotoUploadContract.Presenter
        get() = mPresenter

    /**
     * Non-null only after a recognition with error_code 0; submit is refused while it is null.
     */
    private var idCardInfo: GetIdCardInfoResponseBean? = null
    /**
     * Each slot holds a server URL or an empty string; a blank slot blocks submit.
     */
    private var idCardFront = ""
    private var idCardBack = ""
    private var bankCardFront = ""
    private var idCardHand = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identity_photoupload)
        mPresenter = IdentityPhotoUploadPresenter(this)
        // Throws if the session has no user info, so this screen must open only for a logged-in
        // user.
        val userInfo = UserSession.getOrCreateInstance().getUserInfo()!!
        // Slots map to user-info fields as front to idCardHand, back to idCardHeads, hand to
        // idCardTails; onImagePicked and the submit request use the same pairing, so change all
        // three together.
        idCardFront = userInfo.idCardHand
        idCardBack = userInfo.idCardHeads
        bankCardFront = userInfo.bankCardHeads
        idCardHand = userInfo.idCardTails
        initViews()
    }

    private fun initViews() {
        photoUpload_toolbar?.setTitle("证件认证")
        photoUpload_toolbar?.setOnBackClickListener {
            onBackPressedSupport()
        }

        image_idCard_back?.loadImageUrl(idCardBack, R.drawable.image_identity_photoupload_2)
        image_bank_front?.loadImageUrl(bankCardFront, R.drawable.image_identity_photoupload_4)
        image_idCard_hand?.loadImageUrl(idCardHand, R.drawable.image_identity_photoupload_3)

        ll_zjExample?.setOnClickListener {
            startActivity<IdentityPhotoUploadExampleActivity>()
        }

        val userInfo = UserSession.getOrCreateInstance().getUserInfo()
        // With status "正常" the photos are display-only: no pick or submit listeners are attached.
        if (userInfo?.status == "正常") {
            image_idCard_front?.loadImageUrl(idCardFront, R.drawable.image_identity_photoupload_1)
            btn_submit?.setBackgroundResource(R.drawable.btn_discolorprimary)
        } else {
            // 页面显示时自动提交身份证正面识别
            doAsync {
                try {
                    val imageBytes = ImageUtils.downloadBytes(idCardFront)
                    if (imageBytes != null) {
                        val base64 =
                            android.util.Base64.encodeToString(imageBytes, android.util.Base64.DEFAULT)
                                .replace("\n", "")
                        mPresenter.uploadBase64(base64)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            btn_submit?.setBackgroundResource(R.drawable.btn_colorprimary)

            image_idCard_front?.setOnClickListener { pickPhoto(image_idCard_front, true) }
            image_idCard_back?.setOnClickListener { pickPhoto(image_idCard_back, true) }
            image_bank_front?.setOnClickListener { pickPhoto(image_bank_front, true) }
            image_idCard_hand?.setOnClickListener { pickPhoto(image_idCard_hand, false) }

            btn_submit?.setOnClickListener {
                // Blank images are checked before recognition, so the user is asked for missing
                // photos first.
                if (idCardFront.isBlank() || idCardBack.isBlank() || bankCardFront.isBlank() || idCardHand.isBlank()) {
                    ToastUtils.show("请先上传图片")
                    return@setOnClickListener
                }

                if (idCardInfo == null) {
                    ToastUtils.show("未读取到身份证信息，请重新上传身份证正面图片")
                    return@setOnClickListener
                }

                val requestBean = DoAuthBeanRequestBean()
                requestBean.op = "IosAuthentication"
                requestBean.IDCardHeads = idCardBack
                requestBean.IDCardTails = idCardHand
                requestBean.bankCardHeads = bankCardFront
                // The front image goes into IDCardHand, matching the field it was loaded from in
                // onCreate.
                requestBean.IDCardHand = idCardFront
                val userInfo = UserSession.getOrCreateInstance().getUserInfo()
                // Falls back to an empty id when no user info is present.
                requestBean.user_id = userInfo?.getUserId() ?: ""
                mPresenter.submitAuth(requestBean, idCardInfo!!)
            }
        }
    }

    private fun pickPhoto(imageView: ImageView, openCamera: Boolean) {
        val listener = PhotoTakeListener(imageView)
        GetPhotoHelper.showPickDialog(this, listener, openCamera)
    }

    inner class PhotoTakeListener(private val view: ImageView) : TakePhoto.TakeResultListener {
        override fun takeFail(result: TResult?, msg: String?) {
            errorDialog(msg)
        }

        override fun takeSuccess(result: TResult?) {
            // No dispatcher is given, so scaling and encoding run on Dispatchers.Default; only the
            // presenter call is switched to the main thread.
            GlobalScope.launch {
                val imagePath = result?.image?.path
                val imageInfo = ImageUtils.loadScaledBitmap(imagePath)
                // A null result ends the pick silently, with no message to the user.
                if (imageInfo != null) {
                    val base64 = ImageUtils.bitmapToBase64WithQuality(
                        imageInfo.bitmap,
                        300,
                        imageInfo.format
                    )
                    withContext(Dispatchers.Main) {
                        mPresenter.uploadImage(view, base64)
                    }
                }
            }
        }

        override fun takeCancel() {}
    }

    override fun onImagePicked(imageView: ImageView, url: String, base64: String) {
        // Callbacks may arrive off the main thread, so field updates and view loads are posted to
        // it.
        runOnUiThread {
            // 相对路径补全为服务器地址
            fun resolveUrl(raw: String?): String {
                val path = raw ?: ""
                return if (path.startsWith("/")) "https://www.shop.example$path" else path
            }
            when (imageView.id) {
                R.id.image_idCard_front -> {
                    idCardFront = resolveUrl(url)
                    userInfo.getUserInfo()?.also {
                        it.idCardHand = idCardFront
                        it.save()
                    }
                    // The front picture is not loaded here; it appears only after recognition
                    // succeeds in onIdCardInfoLoaded.
                    mPresenter.uploadBase64(base64)
                }
                R.id.image_idCard_back -> {
                    idCardBack = resolveUrl(url)
                    userInfo.getUserInfo()?.also {
                        it.idCardHeads = idCardBack
                        it.save()
                    }
                    imageView.loadImageUrl(idCardBack, R.drawable.image_identity_photoupload_2)
                }
                R.id.image_bank_front -> {
                    bankCardFront = resolveUrl(url)
                    userInfo.getUserInfo()?.also {
                        it.bankCardHeads = bankCardFront
                        it.save()
                    }
                    imageView.loadImageUrl(bankCardFront, R.drawable.image_identity_photoupload_4)
                }
                R.id.image_idCard_hand -> {
                    idCardHand = resolveUrl(url)
                    userInfo.getUserInfo()?.also {
                        it.idCardTails = idCardHand
                        it.save()
                    }
                    imageView.loadImageUrl(idCardHand, R.drawable.image_identity_photoupload_3)
                }
            }
        }
    }

    override fun onIdCardInfoLoaded(bean: GetIdCardInfoResponseBean) {
        runOnUiThread {
            // A failed recognition clears any earlier success, so a bad re-upload blocks submit
            // until a good one.
            idCardInfo = if (bean.error_code == 0) {
                image_idCard_front?.loadImageUrl(idCardFront, R.drawable.image_identity_photoupload_1)
                bean
            } else {
                ToastUtils.show(bean.description)
                null
            }
        }
    }

    override fun navigateToFaceVerify(bean: GetIdCardInfoResponseBean) {
        val intent = Intent(this, FaceVerifyActivity::class.java)
        // Missing name or id number is passed on as an empty string.
        val userName = bean.result?.name?.words ?: ""
        intent.putExtra("extra_name", userName)
        val idno = bean.result?.idno?.words ?: ""
        intent.putExtra("extra_idno", idno)
        val faceBase64 = bean.result?.crop_img ?: ""
        // The cropped face image goes to the session through setPushId before the face step
        // starts.
        userInfo.setPushId(faceBase64)
        startActivity(intent)
    }

    override fun showLoading(msg: String) {
        // The message text is ignored; the base loading indicator is shown without it.
        showLoading()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    override fun errorAlert(msg: String?) {
        errorDialog(msg)
    }
}
