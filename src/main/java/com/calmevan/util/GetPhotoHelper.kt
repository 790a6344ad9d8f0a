/*
 * Wraps the TakePhoto library's fragment as a headless helper that is added to the host's fragment
 * manager under a fixed tag and then reused. The companion entry points run on the UI thread, find
 * or add the helper, ask for runtime permissions through RxPermissions, and then start camera
 * capture, a gallery pick or a crop. A list dialog lets the user choose between camera and
 * gallery. The helper keeps the latest listener and passes the fragment's success, fail and cancel
 * callbacks on to it. Every start method needs the fragment to be attached, which findOrAddHelper
 * ensures by running its add transaction at once.
 */
package com.calmevan.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Fragment
import android.app.FragmentManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.calmevan.ui.ActivityBridger
import com.calmevan.ui.dialog.ListPickViewDialogFragment
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhotoFragment
import com.jph.takephoto.compress.CompressConfig
import com.jph.takephoto.model.CropOptions
import com.jph.takephoto.model.TImage
import com.jph.takephoto.model.TResult
import com.jph.takephoto.uitl.TUriParse
import com.maning.cameralibrary.CameraActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable

class GetPhotoHelper : TakePhotoFragment() {
    companion object {
        /**
         * The canonical class name serves as the tag, so each fragment manager finds the same
         * single helper again.
         */
        private val TAG = GetPhotoHelper::class.java.canonicalName
        private const val REQUEST_CODE_CAPTURE = 0x1232
        private const val REQUEST_CODE_PICK = 0x1233

        /**
         * Reusing the tagged instance means repeated calls share one helper and therefore one
         * stored listener.
         */
        private fun findOrAddHelper(manager: FragmentManager): GetPhotoHelper {
            var helper = manager.findFragmentByTag(TAG) as GetPhotoHelper?
            if (helper == null) {
                helper = GetPhotoHelper()
                // Allows adding after the state is saved. The add is run at once, so onAttach has
                // happened and ensureAttached passes when this returns.
                manager.beginTransaction().add(helper, TAG).commitAllowingStateLoss()
                manager.executePendingTransactions()
            }
            return helper
        }

        fun <Parent : Activity> getHelperFromActivity(activity: Parent): GetPhotoHelper {
            val manager = activity.fragmentManager
            return findOrAddHelper(manager)
        }

        /**
         * This uses the given fragment's own fragmentManager rather than its child manager, so the
         * helper is added beside that fragment.
         */
        fun <Parent : Fragment> getHelperFromFragment(fragment: Parent): GetPhotoHelper {
            val manager = fragment.fragmentManager
            return findOrAddHelper(manager)
        }

        /**
         * Crops with the library's own crop screen. The work is wrapped in runOnUiThread so the
         * fragment transaction in findOrAddHelper runs on the main thread. The result reaches the
         * listener through the helper's forwarded callbacks.
         */
        fun postCrop(activity: FragmentActivity, inputUri: Uri, outputUri: Uri, listener: TakePhoto.TakeResultListener) {
            activity.runOnUiThread {
                val helper = getHelperFromActivity(activity)
                val option = CropOptions.Builder().create()
                option.setWithOwnCrop(true)
                helper.takeCrop(inputUri, outputUri, option, listener)
            }
        }

        /**
         * Position 0 is the camera entry and position 1 the gallery entry, in the order of the
         * "value" array. Cancelling the dialog reports takeCancel. With onlyCamera set, the camera
         * entry goes to the separate CameraActivity path instead of TakePhoto's capture.
         */
        fun showPickDialog(activity: FragmentActivity, listener: TakePhoto.TakeResultListener, onlyCamera: Boolean = false) {
            activity.runOnUiThread {
                val helper = getHelperFromActivity(activity)
                val dialog = ListPickViewDialogFragment()
                val bundle = Bundle()
                bundle.putStringArray("value", arrayOf("拍照", "从手机相册获取"))
                dialog.arguments = bundle
                dialog.setOnCancelCallback {
                    listener.takeCancel()
                }
                dialog.setOnItemSelected { position: Int ->
                    when (position) {
                        0 -> {
                            if (onlyCamera) {
                                requestCameraPermission(activity, listener)
                            } else {
                                requestCameraPermissionWithHelper(activity, helper, listener)
                            }
                        }
                        1 -> {
                            requestStoragePermission(activity, helper, listener)
                        }
                    }
                }
                dialog.showInActivity(activity)
            }
        }

        @SuppressLint("CheckResult")
        private fun requestCameraPermissionWithHelper(activity: FragmentActivity, helper: GetPhotoHelper, listener: TakePhoto.TakeResultListener) {
            RxPermissions(activity)
                    .requestEachCombined("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe { result ->
                        if (result.granted) {
                            val fileUri = TUriParse.getTempUri(activity)
                            helper.takeFromCapture(fileUri, listener)
                        } else {
                            listener.takeFail(null, "缺少权限，无法调起相机")
                        }
                    }
        }

        @SuppressLint("CheckResult")
        private fun requestCameraPermission(activity: FragmentActivity, listener: TakePhoto.TakeResultListener) {
            RxPermissions(activity)
                    .requestEachCombined("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe { result ->
                        if (result.granted) {
                            val bridger = ActivityBridger().attachTo(activity)
                            bridger.setTargetClass(CameraActivity::class.java)
                            bridger.setTargetIntent(null)
                            Observable.create(bridger.getSource())
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .map { activityResult ->
                                        val filePath = activityResult.getData()?.getStringExtra("IntentKeyFilePath")
                                        // A missing or blank path counts as a cancel, and
                                        // otherwise the path is wrapped as a TResult. These
                                        // listener calls run inside map, ahead of observeOn, so
                                        // observeOn does not set their thread.
                                        if (filePath == null || filePath.isBlank()) {
                                            listener.takeCancel()
                                        } else {
                                            listener.takeSuccess(TResult.of(TImage.of(filePath)))
                                        }
                                        true
                                    }
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe({ result -> })
                        } else {
                            listener.takeFail(null, "缺少权限，无法调起相机")
                        }
                    }
        }

        @SuppressLint("CheckResult")
        private fun requestStoragePermission(activity: FragmentActivity, helper: GetPhotoHelper, listener: TakePhoto.TakeResultListener) {
            RxPermissions(activity)
                    .requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe { result ->
                        if (result.granted) {
                            helper.pickFromGallery(listener)
                        } else {
                            listener.takeFail(null, "缺少权限，无法调起相册")
                        }
                    }
        }
    }

    /**
     * Only the latest caller is held. Each start method replaces it, so the result of an earlier
     * operation still in progress goes to the newer listener.
     */
    private var listener: TakePhoto.TakeResultListener? = null
    private var ownCrop: Boolean = false
    /**
     * This flag is set only in onAttach and is never cleared in this class.
     */
    private var attached: Boolean = false

    /**
     * Throws a RuntimeException when any start method is called before onAttach. The message tells
     * callers to attach the helper to an activity first.
     */
    private fun ensureAttached() {
        if (!attached) {
            throw RuntimeException("用Fragment实现。使用GetPhotoHelper的方法时，要保证其已经被attach到activity中")
        }
    }

    fun setOwnCrop(ownCrop: Boolean) {
        this.ownCrop = ownCrop
    }

    fun getOwnCrop(): Boolean {
        return this.ownCrop
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attached = true
    }

    /**
     * Each override calls super first and then forwards to the stored listener. It does nothing if
     * no start method has set a listener yet.
     */
    override fun takeCancel() {
        super.takeCancel()
        listener?.takeCancel()
    }

    override fun takeFail(result: TResult?, msg: String?) {
        super.takeFail(result, msg)
        listener?.takeFail(result, msg)
    }

    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        listener?.takeSuccess(result)
    }

    fun pickFromGallery(listener: TakePhoto.TakeResultListener) {
        ensureAttached()
        this.listener = listener
        takePhoto.onPickFromGallery()
    }

    fun takeCrop(inputUri: Uri, outputUri: Uri, options: CropOptions, listener: TakePhoto.TakeResultListener) {
        ensureAttached()
        this.listener = listener
        // Compression is enabled on the TakePhoto instance before onCrop, with a max pixel value
        // of 480 * 64 = 30720.
        val config = CompressConfig.Builder()
                .setMaxPixel(480 * 64)
                .create()
        takePhoto.onEnableCompress(config, true)
        takePhoto.onCrop(inputUri, outputUri, options)
    }

    fun takeFromCapture(output: Uri, listener: TakePhoto.TakeResultListener) {
        ensureAttached()
        this.listener = listener
        // The camera writes the photo to output, which the caller supplies.
        takePhoto.onPickFromCapture(output)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
