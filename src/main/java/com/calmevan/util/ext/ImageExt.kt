/*
 * Loads images into an ImageView through Glide. loadImage hands any model straight to Glide.
 * loadImageUrl first turns a site-relative path into a full address with toFullUrl and shows the
 * optional placeholder while loading. If the load fails, it logs the failure and puts that same
 * placeholder back on the view.
 */
package com.calmevan.util.ext

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun ImageView.loadImage(data: Any) {
    Glide.with(this)
        .asDrawable()
        .load(data)
        .into(this)
}

fun ImageView.loadImageUrl(url: String?, placeholderDrawableId: Int? = null) {
    // A null url becomes "" here.
    val fullUrl = url.toFullUrl()

    val trequest = Glide.with(this)
        .load(fullUrl)

    // Without a placeholder id, nothing is shown while loading and onLoadFailed below sets no
    // image either.
    if (placeholderDrawableId != null) {
        trequest.placeholder(placeholderDrawableId)
    }

    trequest.listener(object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide set the loaded drawable on the view as usual.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            logMessage("********Glide onLoadFailed********")
            if (placeholderDrawableId != null) {
                setImageResource(placeholderDrawableId)
            }
            // Returning true marks the failure as handled, so Glide applies no error drawable of
            // its own. The placeholder is set here instead.
            return true
        }
    }).into(this)
}

private fun String?.toFullUrl(): String {
    val url = this ?: return ""
    // Only a leading "/" counts as relative: "/img/a.png" gets the fixed host put in front, while
    // "img/a.png" or a full URL passes through unchanged.
    return if (url.startsWith("/")) {
        "http://www.shop.example" + url;
    } else {
        url
    }
}
