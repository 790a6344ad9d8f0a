/*
 * Shows a list of strings as a bottom sheet: one tappable row per item, then a thicker gap and a
 * cancel row. Items come from the string array stored under KEY_DATA in the arguments, read in
 * onCreate, or from setItems. onCreateDialog builds the views, and setItems rebuilds them once the
 * dialog exists. Tapping an item passes its index to onItemSelected. The cancel row, an outside
 * touch or the back key run onCancelCallback, and tapping any row dismisses the fragment.
 */
package com.calmevan.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import com.calmevan.R

class ListPickViewDialogFragment : AbstractPickViewDialogFragment()  {

    companion object {
        const val KEY_DATA = "value"
        /**
         * Item indices start at 0, so this value never matches a real row.
         */
        const val CANCEL_INDEX = -1
    }

    /**
     * Must be set from the arguments or by setItems before onCreateDialog, since createContentView
     * reads it.
     */
    private lateinit var items: Array<String>
    /**
     * Set once the dialog content exists, so setItems knows whether to rebuild it.
     */
    private var dialogCreated = false
    private var onItemSelected: ((Int) -> Unit)? = null
    private var onCancelCallback: (() -> Unit)? = null

    /**
     * Dismissing does not go through onCancel, so the cancel row triggers onCancelCallback exactly
     * once.
     */
    private fun notifySelection(index: Int) {
        if (index != CANCEL_INDEX) {
            onItemSelected?.invoke(index)
        } else {
            onCancelCallback?.invoke()
        }
        dismissAllowingStateLoss()
    }

    private fun createContentView(): View {
        val container = LinearLayout(activity)
        container.setBackgroundResource(R.drawable.bg_white_top8dp)
        container.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.orientation = LinearLayout.VERTICAL

        // Each listener captures its own i, so tapping the third row reports 2.
        for (i in items.indices) {
            val itemView = createButtonView()
            itemView.text = items[i]
            itemView.setOnClickListener {
                notifySelection(i)
            }
            container.addView(itemView)
            container.addView(getGapLine())
        }

        // Every item, including the last, is followed by a divider. A getGapLine(10) divider
        // then sets off the cancel row.
        container.addView(getGapLine(10))

        val cancelView = createCancelButton()
        cancelView.setOnClickListener { notifySelection(CANCEL_INDEX) }
        container.addView(cancelView)
        return container
    }

    /**
     * Reached when the dialog is cancelled by an outside touch or the back key, not through the
     * cancel row.
     */
    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        onCancelCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, items stays unset until setItems is called.
            items = it.getStringArray(KEY_DATA)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.Dialog_Bottom)
        val window = dialog.window
        // A ColorDrawable with no color is transparent, so only the container's own background
        // shows.
        window.setBackgroundDrawable(ColorDrawable())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(createContentView())
        dialogCreated = true
        dialog.setCanceledOnTouchOutside(true)
        val lp = window.attributes
        lp.windowAnimations = R.style.Bottom_Scroll_Animator
        // Anchors the window to the bottom at full screen width, using the Bottom_Scroll_Animator
        // window animations.
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
        return dialog
    }

    fun setOnCancelCallback(callback: () -> Unit) {
        this.onCancelCallback = callback
    }

    fun setOnItemSelected(callback: (Int) -> Unit) {
        this.onItemSelected  = callback
    }

    fun setItems(items: Array<String>) {
        this.items = items
        // Replaces the whole content view, so new items show up while the dialog is open.
        if (dialogCreated) {
            dialog!!.setContentView(createContentView())
        }
    }

    /**
     * Unlike CustomDialog, this does not skip a finishing activity; a null activity does nothing.
     */
    fun showInActivity(activity: FragmentActivity?) {
        activity?.let {
            val transaction = it.supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.add(this, ListPickViewDialogFragment::class.java.name)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
