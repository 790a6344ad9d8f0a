/*
 * Shows a picker of city names from a parcelable list in the arguments, sliding up from the bottom
 * of the screen and putting an icon next to the name equal to the current value. Fields are filled
 * in onCreate and read by onCreateDialog, which adds a 60dp row and a 1dp divider for every
 * non-empty name. A tap on a row passes the item's index to onItemSelected before dismissing, and
 * onDestroyView then calls onDismissed. This also happens when the dialog closes through the close
 * icon or an outside touch.
 */
package com.calmevan.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevan.R
import com.calmevan.bean.myinfo.CityCodeBean
import org.jetbrains.anko.dip

class CityCodePickViewDialog : DialogFragment() {

    /**
     * Assigned only when arguments exist; if none were set, reading this lateinit field in
     * onCreateDialog throws.
     */
    private lateinit var data: java.util.ArrayList<CityCodeBean>
    private lateinit var title: String
    private lateinit var current: String
    /**
     * Not saved with the fragment, so after the system recreates the dialog this and onDismissed
     * are null until set again.
     */
    private var onItemSelected: ((Int) -> Unit)? = null
    private var onDismissed: (() -> Unit)? = null

    @SuppressLint("InflateParams")
    private fun createItemView(pos: Int, item: String): View {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.pickview_item, null)

        val itemHeight = requireActivity().dip(60)
        itemView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
        itemView.findViewById<TextView>(R.id.title).text = item
        // The index passed on is the position in data, which differs from the visible row order
        // once any earlier entry has an empty name.
        itemView.setOnClickListener { _ -> selectItem(pos) }

        return itemView
    }

    private fun createSelectedItemView(pos: Int, item: String): View {
        val view = createItemView(pos, item)
        view.findViewById<ImageView>(R.id.img_icon).visibility = View.VISIBLE
        return view
    }

    private fun createPlainItemView(pos: Int, item: String): View {
        val view = createItemView(pos, item)
        view.findViewById<ImageView>(R.id.img_icon).visibility = View.GONE
        return view
    }

    private fun createDividerView(height: Int): View {
        val dividerView = View(activity)
        dividerView.setBackgroundColor(resources.getColor(R.color.primary_divider_bg))
        val dividerHeight = requireActivity().dip(height)
        dividerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight)
        return dividerView
    }

    /**
     * Notifies first and then dismisses; the dismissal later triggers onDismissed through
     * onDestroyView.
     */
    private fun selectItem(position: Int) {
        onItemSelected?.invoke(position)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            data = getParcelableArrayList(KEY_VALUE) ?: arrayListOf()
            current = getString(KEY_CURRENT, "")
            title = getString(KEY_TITLE, "")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(context!!, R.style.Dialog_Bottom)
        // A color-less ColorDrawable draws nothing, so the window has no background of its own
        // behind the layout.
        dialog.window?.setBackgroundDrawable(ColorDrawable())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val content = LayoutInflater.from(activity).inflate(R.layout.pickview_layout, null)
        // The size includes entries with empty names. For example, five entries give a fixed 298dp
        // scrolling area, and two entries wrap to 122dp (two 60dp rows, two 1dp dividers).
        val contentLayoutParam = if (data.size > 3) {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, requireActivity().dip(298))
        } else {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        content.findViewById<LinearLayout>(R.id.pickView_li).layoutParams = contentLayoutParam
        content.findViewById<ImageView>(R.id.close).setOnClickListener {
            this.dismiss()
        }

        content.findViewById<TextView>(R.id.tv_title).text = title
        val container = content.findViewById<LinearLayout>(R.id.container)
        data.forEachIndexed { index, uiChoiceItem ->
            val innerTitle = uiChoiceItem.name
            if (innerTitle.isNotEmpty()) {
                // Compares the whole name exactly; when current is empty no row is checked, and
                // repeated matching names are all checked.
                val view = if (current.isNotEmpty()) {
                    if (innerTitle == current) {
                        createSelectedItemView(index, innerTitle)
                    } else {
                        createPlainItemView(index, innerTitle)
                    }
                } else {
                    createPlainItemView(index, innerTitle)
                }
                container.addView(view)

                container.addView(createDividerView(1))
            }
        }
        dialog.setContentView(content)
        dialog.setCanceledOnTouchOutside(true)
        val lp = dialog.window?.attributes
        // The window attributes are read, changed and assigned back, so that the bottom gravity,
        // full width and slide animation take effect.
        lp?.windowAnimations = R.style.Bottom_Scroll_Animator
        lp?.gravity = Gravity.BOTTOM
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window?.attributes = lp

        return dialog
    }

    /**
     * Fires on any view teardown, not only on user dismissal, for example when the configuration
     * changes.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onDismissed?.invoke()
    }

    companion object {
        const val KEY_VALUE = "value"
        const val KEY_CURRENT = "current"
        const val KEY_TITLE = "processInstanceTitle"
    }

    fun setOnItemSelected(onItemSelected: (Int) -> Unit) {
        this.onItemSelected = onItemSelected
    }

    fun setOnDismissed(onDismissed: () -> Unit) {
        this.onDismissed = onDismissed
    }

    /**
     * Does nothing for a null activity; commitAllowingStateLoss still commits after
     * onSaveInstanceState, and the dialog is then absent from the saved state.
     */
    fun show(activity: FragmentActivity?) {
        activity?.let {
            with(it.supportFragmentManager.beginTransaction()) {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                // Tagged by class name with add, so repeated calls stack several instances under
                // that tag.
                add(this@CityCodePickViewDialog, CityCodePickViewDialog::class.java.name)
                commitAllowingStateLoss()
            }
        }
    }

}
