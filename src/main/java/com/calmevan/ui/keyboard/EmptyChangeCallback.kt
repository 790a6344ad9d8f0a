/*
 * Callback that ignores its text; the onChange field's initial value.
 */
package com.calmevan.ui.keyboard

internal object EmptyChangeCallback : Function1<String, Unit> {
    override fun invoke(p1: String) {}
}
