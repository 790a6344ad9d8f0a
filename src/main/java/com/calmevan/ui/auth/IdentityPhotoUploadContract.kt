/*
 * Pairs the identity upload screen with its presenter, and each presenter call reports back
 * through one view method. uploadBase64 answers through onIdCardInfoLoaded, uploadImage through
 * onImagePicked with the same ImageView it was given, and submitAuth through navigateToFaceVerify.
 */
package com.calmevan.ui.auth

import android.widget.ImageView
import com.calmevan.base.BasePresenter
import com.calmevan.base.BaseView
import com.calmevan.bean.auth.DoAuthBeanRequestBean
import com.calmevan.bean.auth.GetIdCardInfoResponseBean

/**
 * 证件照片上传与实名认证
 */
interface IdentityPhotoUploadContract {

    /**
     * The loading and error calls the presenter makes on this view come from BaseView.
     */
    interface IdentityPhotoUploadView : BaseView<Presenter> {
        /**
         * 图片上传完成: url 为服务器上的地址，base64 为上传的图片
         */
        fun onImagePicked(imageView: ImageView, url: String, base64: String)

        /**
         * 身份证正面识别的结果，error_code 为 0 表示识别成功
         */
        fun onIdCardInfoLoaded(bean: GetIdCardInfoResponseBean)

        /**
         * 认证资料提交成功，进入人脸核验
         */
        fun navigateToFaceVerify(bean: GetIdCardInfoResponseBean)
    }

    interface Presenter : BasePresenter {
        /**
         * 身份证正面识别
         */
        fun uploadBase64(base64: String)

        /**
         * 上传一张证件照片
         */
        fun uploadImage(imageView: ImageView, base64: String)

        /**
         * 提交认证资料
         */
        fun submitAuth(request: DoAuthBeanRequestBean, idCardInfo: GetIdCardInfoResponseBean)
    }
}
