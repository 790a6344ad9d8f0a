/*
 * Implements Matisse's image-loading interface a_2 on Glide, as its doc says. Each override starts
 * from d_2.f(context), loads uri with options built on an h object sized from the arguments, and
 * targets imageView. The placeholder overloads use a square size, while the other two take width
 * and height and add j.HIGH.
 */
package com.calmevan.util.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.d_2
import com.bumptech.glide.j
import com.bumptech.glide.t.h

import com.zhihu.matisse.e.a_2

/**
 * 基于 Glide 的 Matisse 图片加载实现
 */
class GlideImageLoader:a_2 {
    /**
     * Both placeholder overloads share this body. Only the method name differs.
     */
    override fun a(context: Context, resize: Int, placeholder: Drawable, imageView: ImageView, uri: Uri) {
        d_2.f(context).b().a(uri).a(h().a(resize, resize).d(placeholder).b()).a(imageView)
    }

    override fun b(context: Context, resize: Int, placeholder: Drawable, imageView: ImageView, uri: Uri) {
        d_2.f(context).b().a(uri).a(h().a(resize, resize).d(placeholder).b()).a(imageView)
    }

    override fun a(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        d_2.f(context).a(uri).a(h().a(resizeX, resizeY).a(j.HIGH).h()).a(imageView)
    }

    /**
     * Differs from the overload above only by the f() call before a(uri).
     */
    override fun b(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        d_2.f(context).f().a(uri).a(h().a(resizeX, resizeY).a(j.HIGH).h()).a(imageView)
    }

    override fun a(): Boolean = true

}
