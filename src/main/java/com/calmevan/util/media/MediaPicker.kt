package com.calmevan.util.media

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity

import me.bzcoder.mediapicker.c.c_2

object MediaPicker {
    /**
     *选取多媒体信息
     * @param activity
     * @param maxImage 允许选取的最大图片数
     * @param maxVideo 允许选取的最大视频数
     * @param maxDuration   视频最大时长 ms
     */
    fun openPicker(activity: FragmentActivity, maxImage:Int = 0, maxVideo:Int = 0 ,maxDuration:Int = 15000) {
        // Defaults allow 0 images and 0 videos, with a 15000 ms (15 s) video limit. Each
        // openPicker call builds a new GlideImageLoader for the picker.
        me.bzcoder.mediapicker.b_2.a(activity)
                .b(maxImage)
                .f(maxVideo)
                .a(true)
                .e(maxDuration)
                .a(4000)
                .h(4000)
                .a(GlideImageLoader())
                .b(false)
                .a(c_2.BOTH)
                .a()
                .a()
    }

    /**
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @return List<String> 返回的数据
     */
    fun getResults(context: Context, requestCode: Int, resultCode:Int, data: Intent?):MutableList<String> = me.bzcoder.mediapicker.b_2.a(context, requestCode, resultCode, data)
}
