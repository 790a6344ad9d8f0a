/*
 * Shows the name and ID number passed in the launching intent. When the start button is pressed,
 * it asks for camera permission and then opens the camera screen for a result. The returned file
 * path is decoded into a bitmap. On success the photo is shown, RESULT_OK is set without any data
 * and the activity finishes; otherwise a toast asks the user to retry and the screen stays open.
 */
package com.calmevan.ui.auth

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.hjq.toast.ToastUtils
import com.maning.cameralibrary.CameraActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_face_verify.*

/**
 * 人脸核验: 显示待核验的姓名和身份证号，拍一张本人照片后以 RESULT_OK 结束
 */
class FaceVerifyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_verify)
        faceVerify_toolbar.setTitle("人脸核验")
        faceVerify_toolbar.setOnBackClickListener { onBackPressedSupport() }

        // A missing extra shows as an empty value after the label.
        faceVerify_name.text = "姓名：" + (intent.getStringExtra(EXTRA_NAME) ?: "")
        faceVerify_idno.text = "身份证号：" + (intent.getStringExtra(EXTRA_IDNO) ?: "")

        faceVerify_start.setOnClickListener {
            RxPermissions(this)
                .requestEachCombined("android.permission.CAMERA")
                .subscribe { permission ->
                    if (permission.granted) {
                        startActivityForResult(Intent(this, CameraActivity::class.java), REQUEST_FACE)
                    } else {
                        ToastUtils.show("缺少权限，无法调起相机")
                    }
                }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored here.
        if (requestCode != REQUEST_FACE) return
        val path = data?.getStringExtra("IntentKeyFilePath")
        // A cancelled camera, a blank path or a file that BitmapFactory cannot decode all end as
        // null and take the retry branch.
        val bitmap = if (resultCode == Activity.RESULT_OK && !path.isNullOrBlank()) BitmapFactory.decodeFile(path) else null
        if (bitmap == null) {
            ToastUtils.show("未拍到人脸照片，请重试")
            return
        }
        faceVerify_photo.setImageBitmap(bitmap)
        ToastUtils.show("人脸核验完成")
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        const val EXTRA_NAME = "extra_name"
        const val EXTRA_IDNO = "extra_idno"
        private const val REQUEST_FACE = 0x1301
    }
}
