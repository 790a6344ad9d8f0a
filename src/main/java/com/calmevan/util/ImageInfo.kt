/*
 * Pairs a bitmap with the compression format used to save it.
 */
package com.calmevan.util

import android.graphics.Bitmap

data class ImageInfo(val bitmap: Bitmap, val format: Bitmap.CompressFormat) {
    override fun toString(): String {
        return "BitmapInfoBean(bitmap=$bitmap, format=$format)"
    }
}
