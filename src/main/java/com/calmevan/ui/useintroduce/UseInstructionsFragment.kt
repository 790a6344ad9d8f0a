/*
 * Shows one full-screen usage-instructions image, picked by comparing the fragment's content
 * string against UseInstructionsPagerAdapter.PAGE_IDS. newInstance stores the ID in a plain field.
 * onSaveInstanceState writes it to the state bundle under TAG, and onCreate reads it back, so the
 * image choice survives recreation. The view itself is a single ImageView built in code, not
 * inflated.
 */
package com.calmevan.ui.useintroduce

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.calmevan.R

class UseInstructionsFragment : Fragment() {

    companion object {
        private const val TAG = "UseInstructionsFragment"
        fun newInstance(content: String): UseInstructionsFragment {
                 val f = UseInstructionsFragment()
                 // The ID goes into a field rather than fragment arguments. After recreation, only
                 // the saved-state bundle restores it.
                 f.content = content
                 return f
        }
    }


    /**
     * Defaults to "0", so a fragment created without newInstance and without saved state shows
     * image 1.
     */
    private var content: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey(TAG)) {
            // A bundle holding a null string for TAG gives "". That matches no page ID, so it
            // falls to the else branch and shows image 12.
            content = savedInstanceState.getString(TAG, "")
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val imageView = ImageView(activity)
        // MATCH_PARENT plus FIT_XY stretches the image to fill the page, ignoring its aspect
        // ratio.
        imageView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // Page IDs "0" to "10" select images 1 to 11 in order. Page ID "11", and any other string,
        // lands on the else branch and shows image 12.
        when (content) {
            UseInstructionsPagerAdapter.PAGE_IDS[0] -> imageView.setImageResource(R.drawable.image_useinstructions_1)
            UseInstructionsPagerAdapter.PAGE_IDS[1] -> imageView.setImageResource(R.drawable.image_useinstructions_2)
            UseInstructionsPagerAdapter.PAGE_IDS[2] -> imageView.setImageResource(R.drawable.image_useinstructions_3)
            UseInstructionsPagerAdapter.PAGE_IDS[3] -> imageView.setImageResource(R.drawable.image_useinstructions_4)
            UseInstructionsPagerAdapter.PAGE_IDS[4] -> imageView.setImageResource(R.drawable.image_useinstructions_5)
            UseInstructionsPagerAdapter.PAGE_IDS[5] -> imageView.setImageResource(R.drawable.image_useinstructions_6)
            UseInstructionsPagerAdapter.PAGE_IDS[6] -> imageView.setImageResource(R.drawable.image_useinstructions_7)
            UseInstructionsPagerAdapter.PAGE_IDS[7] -> imageView.setImageResource(R.drawable.image_useinstructions_8)
            UseInstructionsPagerAdapter.PAGE_IDS[8] -> imageView.setImageResource(R.drawable.image_useinstructions_9)
            UseInstructionsPagerAdapter.PAGE_IDS[9] -> imageView.setImageResource(R.drawable.image_useinstructions_10)
            UseInstructionsPagerAdapter.PAGE_IDS[10] -> imageView.setImageResource(R.drawable.image_useinstructions_11)
            else -> imageView.setImageResource(R.drawable.image_useinstructions_12)
        }
        return imageView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the containsKey check in onCreate. Without it, a recreated fragment falls
        // back to "0" and shows image 1.
        outState.putString(TAG, content)
    }

    /**
     * Only calls the superclass. There are no view references to release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
