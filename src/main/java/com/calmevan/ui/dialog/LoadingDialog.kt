/*
 * Shows a centered loading dialog that the user cannot cancel, with a spinner image and an
 * optional message line. Construction inflates the layout, binds both views and applies defaults,
 * so setMessage and setImageResource are safe to call as soon as the object exists.
 */
package com.calmevan.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calmevan.R
import com.calmevan.util.ext.loadImage

class LoadingDialog(context: Context) : Dialog(context, R.style.loading_dialog) {
    lateinit var text_msg: TextView
    lateinit var img_loading: ImageView

    init {
        initViews()
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading2, null)
        // The back key and outside taps cannot dismiss it, so the owner must call dismiss.
        setCancelable(false)
        setContentView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        img_loading = view.findViewById(R.id.img_loading)
        text_msg = view.findViewById(R.id.text_msg)
        // Starts blank, so the message view is hidden until real text arrives.
        setMessage("")
        setImageResource(R.drawable.image_progress)
        window?.setGravity(Gravity.CENTER)
    }


    fun setMessage(s: String) {
        if (s.isBlank()) {
            // blank text hides the message view unless the dialog is already showing
            if (!isShowing) {
                text_msg.visibility = View.GONE
            }
        } else {
            text_msg.visibility = View.VISIBLE
            // Text is only assigned when it differs, so repeated identical calls leave the view
            // untouched.
            if (s != text_msg.text.toString()) {
                text_msg.text = s
            }
        }
    }

    fun setImageResource(i: Int) {
        img_loading.loadImage(i)
    }
}
