/*
 * Callback that ignores its text; the onListener field's initial value.
 */
package com.calmevan.ui.keyboard

internal object EmptyCompleteCallback : Function1<String, Unit> {
    override fun invoke(p1: String) {}
}
