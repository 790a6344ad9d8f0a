/*
 * Base for dialog fragments that build their button rows in code: subclasses get text buttons and
 * divider lines with preset color, size and layout params. All helpers read the host activity, so
 * they must run while the fragment is attached.
 */
package com.calmevan.ui.dialog

import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevan.R
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColorResource

abstract class AbstractPickViewDialogFragment : DialogFragment() {

    protected fun createCancelButton(): View {
        val cancel = createButtonView()
        cancel.setText(R.string.str_cancel)
        return cancel
    }

    protected fun createButtonView(): TextView {
        val button = TextView(activity)
        button.textColorResource = R.color.colorText_black
        button.textSize = 16f
        button.gravity = Gravity.CENTER
        // dip converts 54dp to pixels with the activity's density; requireActivity throws if the
        // fragment is detached.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, requireActivity().dip(54))
        button.layoutParams = params
        // Set after assigning the params, but it is the same object, so weight 1 still gives
        // sibling buttons equal shares of a row.
        params.weight = 1f
        return button
    }

    /**
     * gap is the line thickness in dp, default 1.
     */
    protected fun getGapLine(gap: Int = 1): View {
        val line = View(activity)
        line.backgroundColorResource = R.color.gap_background_color
        line.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, requireActivity().dip(gap))
        return line
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
