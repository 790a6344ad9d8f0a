/*
 * Drives the three identity network calls for the upload screen. Each call shows a loading message
 * and sends its request; in the callback it hides loading, then passes either the result or the
 * error message to the view. The view is checked once, at construction. If it was already
 * finishing then, requests still go out but every view call is skipped.
 */
package com.calmevan.ui.auth

import android.widget.ImageView
import com.calmevan.bean.auth.DoAuthBeanRequestBean
import com.calmevan.bean.auth.DoAuthBeanResponseBean
import com.calmevan.bean.auth.DoSingleFileRequestBean
import com.calmevan.bean.auth.DoSingleFileResponseBean
import com.calmevan.bean.auth.GetIdCardInfoRequestBean
import com.calmevan.bean.auth.GetIdCardInfoResponseBean
import com.calmevan.http.httpFORMPostConnection
import com.calmevan.http.httpFormPost
import com.calmevan.http.httpGet
import com.calmevan.util.ext.aliveOrNull
import java.net.URLEncoder

/**
 * 证件照片上传与实名认证 Presenter
 */
class IdentityPhotoUploadPresenter(view: IdentityPhotoUploadContract.IdentityPhotoUploadView) : IdentityPhotoUploadContract.Presenter {

    private val view = view.aliveOrNull()

    /**
     * 身份证正面识别: 图片以 base64 表单提交到识别服务
     */
    override fun uploadBase64(base64: String) {
        view?.showLoading("正在识别")
        httpFORMPostConnection<GetIdCardInfoResponseBean> {
            // This call goes to a full external URL, while the other two use the relative path
            // "/json/json.aspx".
            url = "https://api.exocr.com/ocr/v1/id_card"
            // The image is URL-encoded before it goes into the form body, so for example "a+b/="
            // becomes "a%2Bb%2F%3D".
            body = GetIdCardInfoRequestBean().apply {
                app_key = "YOUR_EXOCR_APP_KEY"
                app_secret = "YOUR_EXOCR_APP_SECRET"
                // 表单中 '+', '/', '=' 有特殊含义，需要编码
                image_base64 = URLEncoder.encode(base64, "UTF-8")
            }
            responseGet { data, msg ->
                view?.hideLoading()
                if (data != null) {
                    view?.onIdCardInfoLoaded(data)
                } else {
                    view?.errorAlert(msg)
                }
            }
        }
    }

    /**
     * 上传一张证件照片，返回图片地址
     */
    override fun uploadImage(imageView: ImageView, base64: String) {
        view?.showLoading("正在上传")
        httpFormPost<DoSingleFileResponseBean> {
            url = "/json/json.aspx"
            body = DoSingleFileRequestBean().apply {
                op = "UploadImage"
                UpFilePath = base64
            }
            onResult { success, response, msg ->
                view?.hideLoading()
                val url = response?.url
                // Success needs both the success flag and a non-blank url, so a success without a
                // url is reported as an error.
                if (success && !url.isNullOrBlank()) {
                    view?.onImagePicked(imageView, url, base64)
                } else {
                    // A blank transport message falls back to the msg field of the response.
                    view?.errorAlert(if (msg.isNullOrBlank()) response?.msg else msg)
                }
            }
        }
    }

    /**
     * 提交认证资料，成功后进入人脸核验
     */
    override fun submitAuth(request: DoAuthBeanRequestBean, idCardInfo: GetIdCardInfoResponseBean) {
        view?.showLoading("正在提交")
        httpGet<DoAuthBeanResponseBean> {
            url = "/json/json.aspx"
            body = request
            onResult { success, _, msg ->
                view?.hideLoading()
                if (success) {
                    // The response body is not read, and the ID card info the caller gave is
                    // passed on unchanged.
                    view?.navigateToFaceVerify(idCardInfo)
                } else {
                    view?.errorAlert(msg)
                }
            }
        }
    }
}
