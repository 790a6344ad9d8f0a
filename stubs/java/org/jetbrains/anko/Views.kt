// Stand-in for Anko (org.jetbrains.anko:anko-commons): find<T>(id) and setTextColorResource.
package org.jetbrains.anko

import android.support.annotation.ColorRes
import android.support.annotation.IdRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

/**
 * Finds a child by id, throwing when absent.
 */
inline fun <reified T : View> View.find(@IdRes id: Int): T = findViewById<T>(id)!!

fun TextView.setTextColorResource(@ColorRes colorId: Int) =
    setTextColor(ContextCompat.getColor(context, colorId))
