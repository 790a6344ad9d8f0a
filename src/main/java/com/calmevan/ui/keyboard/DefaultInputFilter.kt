/*
 * Always-true predicate that is the filter field's initial value.
 */
package com.calmevan.ui.keyboard

internal object DefaultInputFilter : Function1<String, Boolean> {
    override fun invoke(p1: String): Boolean = true
}
