/*
 * Shows the about screen with the version label, links to feedback, app introduction and password
 * reset, and runs the in-app update. When an update is flagged, a tap on the new-version row
 * derives a file name from the download URL, opens a progress dialog, downloads on a background
 * thread and passes a state code to a callback. A finished download is installed only if its
 * package name and signatures match the running app. The progress dialog is shared state, so it
 * must exist before downloadFile runs.
 */
package com.calmevan.ui.about

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.calmevan.AppConfig
import com.calmevan.R
import com.calmevan.base.BaseActivity
import com.calmevan.ui.advice.AdviceActivity
import com.calmevan.ui.resetpassword.ResetPasswordActivity
import com.calmevan.ui.useintroduce.UseInstructionsActivity
import com.calmevan.user.userInfo
import com.calmevan.util.FileUtils
import com.hjq.toast.ToastUtils

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.android.synthetic.main.activity_about.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity

class AboutActivity : BaseActivity() {

    /**
     * Null until createDownloadDialog runs; downloadFile and installApk dereference it with !!, so
     * the dialog has to be created first.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Opens a non-cancelable horizontal dialog whose negative button goes to CancelClickListener.
     */
    private fun createDownloadDialog() {
        progressDialog = ProgressDialog(this).apply {
            setTitle("下载中...")
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            isIndeterminate = false
            setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    CancelClickListener)
            show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        about_toolbar.setTitle("关于盟购")
        about_toolbar.setOnBackClickListener {
            onBackPressedSupport()
        }
        val aboutAppVersion = findViewById<TextView>(R.id.about_appVersion)
        aboutAppVersion.text = "盟购 版本 " + AppConfig.VERSION_NAME

        // 发现新版本
        findViewById<LinearLayout>(R.id.about_newVersion_li).setOnClickListener {
            // The row does nothing unless an update is flagged; a missing or blank version URL
            // stops here with a toast.
            if (userInfo.updateAvailable) {
                val url = userInfo.getAppVersion()?.version_url ?: ""
                if (url.isBlank()) {
                    ToastUtils.show("下载地址为空")
                    return@setOnClickListener
                }
                // Takes the text after the last slash, so a URL ending in /dl/app.apk gives
                // app.apk; with no slash at all, lastIndexOf returns -1 and the whole URL is used.
                val fileName = url.substring(url.lastIndexOf('/') + 1, url.length)
                val pkg = FileUtils.getDownloadFile(fileName)
                if (pkg != null) {
                    createDownloadDialog()
                    // Dismisses the dialog, then either shows an error or installs a package that
                    // passed the signature check.
                    downloadAsync(url, pkg, {result -> progressDialog?.dismiss()
                        when (result) {
                            STATE_FAILED -> errorDialog("下载失败。")
                            STATE_SUCCESS -> if (isSignedAsThisApp(pkg)) {
                                installApk(pkg)
                            } else {
                                errorDialog("安装包校验失败。")
                            }
                        }
                    })

                } else {
                    ToastUtils.show("安装包创建失败")
                }
            }
        }
        // 有新版本时显示新版本提示
        if (userInfo.updateAvailable) {
            about_app_new.visibility = View.VISIBLE
        } else {
            about_app_new.visibility = View.GONE
        }
        //意见反馈
        findViewById<LinearLayout>(R.id.about_advise).setOnClickListener {
            startActivity<AdviceActivity>()
        }
        //app介绍
        findViewById<LinearLayout>(R.id.about_appIntroduce).setOnClickListener {
            startActivity<UseInstructionsActivity>()
        }
        //修改密码
        findViewById<LinearLayout>(R.id.about_modifyPwd).setOnClickListener {
            startActivity<ResetPasswordActivity>()
        }
    }

    // 此方法用于下载并保存文件到指定目录当中，返回下载的文件实际大小
    @Throws(Exception::class)
    fun downloadFile(urlAddress: String?, fileName: String?): Long {
        var downloadSize = 0L
        val url = URL(urlAddress)
        val httpConnection = url.openConnection() as HttpURLConnection
        httpConnection.connectTimeout = TIMEOUT_MS
        httpConnection.readTimeout = TIMEOUT_MS
        // 获取远程文件大小并设置到进度条中
        val contentLength = httpConnection.contentLength
        // The server's reported length becomes the bar maximum, so progress below is set in bytes
        // to match it.
        progressDialog!!.max = contentLength
        val responseCode = httpConnection.responseCode
        // Only a 404 is turned into an error here; any other code goes on to read the input
        // stream.
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            throw Exception("fail!")
        }
        val inputStream = httpConnection.inputStream
        val fileOutputStream = FileOutputStream(fileName, false)
        val buffer = ByteArray(1024)
        var size = 0
        var lastProgress = 0

        size = inputStream.read(buffer)
        while (size != -1) {
            fileOutputStream.write(buffer, 0, size)
            downloadSize += size
            // 保存用于历史比较的进度
            val currentProgress = (downloadSize * 100 / contentLength).toInt()
            // 仅在进度条以3%的间隔移动时更新UI
            if (lastProgress == 0 || currentProgress - PROGRESS_STEP >= lastProgress) {
                lastProgress += PROGRESS_STEP

                progressDialog!!.progress = downloadSize.toInt()
            }

            size = inputStream.read(buffer)
        }
        httpConnection.disconnect()
        inputStream.close()
        fileOutputStream.close()
        return downloadSize
    }

    // 检查安装包与当前程序的包名和签名是否一致
    @Suppress("DEPRECATION")
    private fun isSignedAsThisApp(pkg: File): Boolean {
        return try {
            val archive = packageManager.getPackageArchiveInfo(pkg.absolutePath,
                    PackageManager.GET_SIGNATURES) ?: return false
            if (archive.packageName != packageName) return false
            val downloaded = archive.signatures ?: return false
            val own = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures ?: return false
            downloaded.isNotEmpty() && downloaded.toSet() == own.toSet()
        } catch (e: Exception) {
            false
        }
    }

    // 安装指定的apk文件来更新程序
    private fun installApk(pkg: File) {
        progressDialog!!.dismiss()
        val intent = Intent(Intent.ACTION_VIEW)
        // 适配7.0
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(
                    FileProvider.getUriForFile(this, "com.calmevan.fileProvider", pkg),
                    "application/vnd.android.package-archive")
        }else{
            intent.setDataAndType(Uri.fromFile(pkg),
                    "application/vnd.android.package-archive")
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    /**
     * Runs downloadFile inside doAsync and calls callback directly from that block: STATE_SUCCESS
     * for a non-empty file, STATE_FAILED for zero bytes or any exception.
     */
    private fun downloadAsync(url: String, pkg: File,callback: (Int) -> Unit) {
        doAsync {
            try {
                val size = downloadFile(url, pkg.toString())
                if (size > 0) {
                    callback(STATE_SUCCESS)
                } else {
                    callback(STATE_FAILED)
                }
            } catch (e: Exception) {
                callback(STATE_FAILED)
            }
        }
    }

    /**
     * PROGRESS_STEP is in percent and TIMEOUT_MS covers both connect and read; the state codes are
     * only compared with each other in the click handler.
     */
    companion object {
        private val PROGRESS_STEP = 3
        private val TIMEOUT_MS = 10000
        private val STATE_SUCCESS = 1
        private val STATE_FAILED = 0
    }
}
