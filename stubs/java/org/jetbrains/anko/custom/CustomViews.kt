// Stand-in for Anko (org.jetbrains.anko:anko-sdk27): ankoView builds a custom view with the
// parent's context (themed when theme != 0), runs init on it and adds it to the parent.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    // A ViewManager that is not a ViewGroup throws ClassCastException here, unlike Anko's
    // ankoView.
    val parent = this as ViewGroup
    val ctx = if (theme != 0) ContextThemeWrapper(parent.context, theme) else parent.context
    val view = factory(ctx)
    view.init()
    parent.addView(view)
    return view
}
