/*
 * A click handler that does nothing, used to absorb clicks on a view.
 */
package com.calmevan.ui.home.fragment

import android.view.View

/**
 * Swallows clicks and holds no state, so one shared instance serves every view.
 */
object EmptyClickListener : View.OnClickListener {

    override fun onClick(v: View) = Unit
}
