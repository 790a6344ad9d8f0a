/*
 * Always-true predicate that is the checkInput field's initial value.
 */
package com.calmevan.ui.keyboard

internal object DefaultCompleteCheck : Function1<String, Boolean> {
    override fun invoke(p1: String): Boolean = true
}
