/*
 * Exposes methods to a WebView's JavaScript through @JavascriptInterface: each one takes a JSON
 * string, parses it with the shared gSon into a bean and acts on the hosting activity. Results go
 * back to the page through the activity's successBack and failBack, keyed by the bean's callBackId
 * and widgetId, which fall back to empty strings when absent. Work that may block runs in RxJava
 * Flowables on the io scheduler, with results observed on the main thread. Each method acts on the
 * page only when baseActivity is a PageFlowActivity, except that savePicture shows its blank-input
 * dialog on any host.
 */
package com.calmevan.plugin

import android.Manifest
import android.annotation.SuppressLint
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface

import com.calmevan.base.gSon
import com.calmevan.bean.plugin.UtilPluginGetPayInfoBean
import com.calmevan.bean.plugin.UtilPluginSavePicture
import com.calmevan.bean.plugin.UtilPluginShowAlertBean
import com.calmevan.bean.plugin.UtilPluginShowCaptureBean
import com.calmevan.ui.dialog.CustomDialog
import com.calmevan.util.GetPhotoHelper
import com.calmevan.util.ImageUtils
import com.calmevan.util.ext.logMessage
import com.calmevan.web.PageFlowActivity
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.model.TResult
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.schedulers.Schedulers
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 与插件相关的方法
 */

class UtilPlugin : BasePlugin() {

    /**
     * 打开二维码扫码支付页面
     */
    @JavascriptInterface
    fun doScanQRCode() {
        // On any other host activity the call does nothing.
        if (baseActivity is PageFlowActivity) {
            baseActivity.doScanCodePayment()
        }
    }

    /**
     * 跳转支付界面
     */
    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun getPayInfo(data: String?) {
        if (data.isNullOrBlank()) {
            this.logMessage("UtilPlugin->getPayInfo:传入参数为空")
            return
        }

        Flowable.just(data)
            .map {
                // The Elvis turns a null bean into an empty string so the Flowable never carries
                // null, which RxJava 2 rejects; the subscriber then skips it through its type
                // check. Malformed JSON throws here and goes to the error handler.
                gSon.fromJson(data, UtilPluginGetPayInfoBean::class.java) ?: ""
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it is UtilPluginGetPayInfoBean) {
                    // The pay screen opens only when result is exactly the string "1", and it
                    // receives the bean's tn.
                    if (it.result == "1" && baseActivity is PageFlowActivity) {
                        baseActivity.startPluginPay(it.tn)
                    }
                }
            }, {
                // Parse failures only print a stack trace; the page gets no callback.
                it.printStackTrace()
            })
    }

    /**
     * 保存图片到本地
     *
     * 入参解析：
     *     imageStr 图片base64字符串
     */
    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun savePicture(data: String?) {
        // Blank input has no callBackId to answer, so the only feedback is a dialog saying the
        // image was not found.
        if (data.isNullOrBlank()) {
            this.logMessage("UtilPlugin->savePicture: 传参为空")
            baseActivity.run {
                CustomDialog().apply {
                    setTitleText("温馨提示")
                    setMessage("未找到图片资源。")
                    setPositiveText("确定")
                    setPositiveAction {}
                }.showInActivity(baseActivity)
            }
            return
        }

        if (baseActivity !is PageFlowActivity) {
            return
        }

        // Malformed JSON becomes null here, and the next check treats that the same as missing
        // image data.
        val picture: UtilPluginSavePicture? = try {
            gSon.fromJson(data, UtilPluginSavePicture::class.java)
        } catch (e: Exception) {
            null
        }

        if (picture?.imageStr.isNullOrBlank()) {
            this.logMessage("UtilPlugin->savePicture: 没有图片数据")
            baseActivity.run {
                CustomDialog().apply {
                    setTitleText("温馨提示")
                    setMessage("未找到图片资源。")
                    setPositiveText("确定")
                    setPositiveAction {}
                }.showInActivity(baseActivity)
            }
            return
        }

        // The permission request is started from the UI thread.
        baseActivity.runOnUiThread {
            RxPermissions(baseActivity)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    // requestEach emits one result for each permission asked for, and only one is
                    // asked for here, so the branch runs once per grant or denial.
                    if (it.granted) {
                        // 取 "base64," 之后的数据
                        Flowable.just((picture?.imageStr ?: "").split("base64,").let { splitResult -> if (splitResult.size > 1) splitResult[1] else "" })
                            .map {
                                // For input "data:image/png;base64,iVBOR" the split gives two
                                // parts and "iVBOR" is decoded. Without the marker, an empty
                                // string moves on. The file is named by the current time in
                                // milliseconds under Pictures on external storage.
                                val storePath = Environment.getExternalStorageDirectory().path + "/Pictures/" + "${System.currentTimeMillis()}.jpg"
                                // A string that cannot be decoded throws here, and the error
                                // handler reports failure to the page.
                                val bytes = Base64.decode(it, Base64.NO_PADDING)
                                ImageUtils.saveBytesToFile(baseActivity, bytes, storePath)
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                this.logMessage("UtilPlugin->savePicture: 保存成功")
                                // Success and failure both answer the same callBackId and widgetId
                                // that the page supplied.
                                baseActivity.successBack(picture!!.callBackId ?: "", picture.widgetId
                                        ?: "", "图片保存成功")
                            }, {
                                this.logMessage("UtilPlugin->savePicture: 保存失败：${it.message}")
                                baseActivity.failBack(picture!!.callBackId ?: "", picture.widgetId
                                        ?: "", "图片保存失败。")
                            })
                    } else {
                        // A denied permission is reported to the page as a failure, and nothing is
                        // written.
                        this.logMessage("UtilPlugin->savePicture: 缺少去权限")
                        baseActivity.failBack(picture?.callBackId ?: "", picture?.widgetId
                                ?: "", "缺少权限，无法保存图片。")
                    }
                }
        }
    }


    /**
     * 显示alert
     */
    @JavascriptInterface
    fun showAlert(data: String?) {
        if (data.isNullOrBlank()) {
            this.logMessage("UtilPlugin->showAlert: 传参为空")
            return
        }

        if (baseActivity is PageFlowActivity) {
            val bean = gSon.fromJson(data, UtilPluginShowAlertBean::class.java)
            bean?.apply {
                baseActivity.run {
                    CustomDialog().apply {
                        val title = bean.title
                        val content = bean.content

                        // Title and message are set only when non-empty, so the dialog otherwise
                        // keeps its own defaults.
                        if (!title.isNullOrEmpty()) {
                            setTitleText(title)
                        }

                        if (!content.isNullOrEmpty()) {
                            setMessage(content)
                        }

                        setPositiveText("确定")
                        // Pressing the button is the only way the page learns that the alert was
                        // closed, and it receives "确定" as the result.
                        setPositiveAction {
                            baseActivity.successBack(bean.callBackId
                                    ?: "", bean.widgetId ?: "", "确定")
                        }
                    }.showInActivity(baseActivity)
                }
            }
        }
    }

    /**
     * 手机拍照获取图片
     */
    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun showCapture(data: String?) {
        if (data.isNullOrBlank()) {
            this.logMessage("UtilPlugin->showCapture: 传参为空")
            return
        }

        if (baseActivity is PageFlowActivity) {
            val bean = gSon.fromJson(data, UtilPluginShowCaptureBean::class.java)
            bean?.apply {
                // The listener reports the outcome: cancel and failure each send failBack with
                // their own text.
                GetPhotoHelper.showPickDialog(baseActivity, object : TakePhoto.TakeResultListener {
                    override fun takeCancel() {
                        baseActivity.failBack(bean.callBackId
                                ?: "", bean.widgetId ?: "", "拍照取消")
                    }

                    override fun takeFail(result: TResult?, msg: String?) {
                        baseActivity.failBack(bean.callBackId
                                ?: "", bean.widgetId ?: "", "拍照失败")
                    }

                    override fun takeSuccess(result: TResult?) {
                        Flowable.just(result?.image?.path)
                            .map {
                                // Loading, encoding and the success callback all run inside the
                                // mapping step on the io thread, and the bitmap is recycled only
                                // after it has been encoded. When loadScaledBitmap returns null,
                                // no callback is sent at all.
                                val scaledBitmapInfo = ImageUtils.loadScaledBitmap(result?.image?.path)
                                scaledBitmapInfo?.let {
                                    val base = ImageUtils.bitmapToBase64WithQuality(it.bitmap, 300, it.format)
                                    baseActivity.successBack(bean.callBackId
                                            ?: "", bean.widgetId ?: "", base)
                                    scaledBitmapInfo.bitmap.recycle()
                                }
                                // Returning Unit gives the Flowable a non-null value to emit, so
                                // the empty onNext runs and does nothing.
                                Unit
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                            }, {
                                // Any exception thrown while loading or encoding the image is
                                // reported to the page as "失败".
                                baseActivity.failBack(bean.callBackId
                                        ?: "", bean.widgetId ?: "", "失败")
                            })

                    }

                })
            }
        }
    }
}
