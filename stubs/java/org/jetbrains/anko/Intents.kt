// Stand-in for Anko (org.jetbrains.anko:anko-commons): startActivity<T>() from a Context.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.startActivity() {
    // Puts no extras in the intent; Anko's version takes vararg Pair params.
    startActivity(Intent(this, T::class.java))
}
