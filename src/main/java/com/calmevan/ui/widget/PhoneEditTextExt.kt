/*
 * Anko DSL builders that create a PhoneEditText inside any ViewManager, with no theme override and
 * an optional init block.
 */
package com.calmevan.ui.widget

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

fun ViewManager.phoneEditText(): PhoneEditText {
	return ankoView({ PhoneEditText(it) }, theme = 0) {
	}
}

fun ViewManager.phoneEditText(init: PhoneEditText.() -> Unit): PhoneEditText {
	return ankoView({ PhoneEditText(it) }, theme = 0, init = init)
}
