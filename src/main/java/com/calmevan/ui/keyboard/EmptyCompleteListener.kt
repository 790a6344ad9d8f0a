/*
 * Callback that ignores its text; setOnListener's default onListener.
 */
package com.calmevan.ui.keyboard

internal object EmptyCompleteListener : Function1<String, Unit> {
    override fun invoke(p1: String) {}
}
