// Stand-in for Anko (org.jetbrains.anko:anko-support-v4-commons): startActivity<T>() from a
// support Fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

inline fun <reified T : Activity> Fragment.startActivity() {
    // Puts no extras in the intent; Anko's version takes vararg Pair params.
    startActivity(Intent(requireActivity(), T::class.java))
}
