/*
 * Predicate that accepts every string; bind's default filter.
 */
package com.calmevan.ui.keyboard

internal object AcceptAllFilter : Function1<String, Boolean> {
    override fun invoke(p1: String): Boolean = true
}
