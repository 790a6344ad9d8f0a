/*
 * Callback that ignores its text; setOnListener's default onChange.
 */
package com.calmevan.ui.keyboard

internal object EmptyChangeListener : Function1<String, Unit> {
    override fun invoke(p1: String) {}

}
