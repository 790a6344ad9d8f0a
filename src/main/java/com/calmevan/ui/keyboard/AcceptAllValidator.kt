/*
 * Predicate that accepts every string; bind's default checkInput.
 */
package com.calmevan.ui.keyboard

internal object AcceptAllValidator : Function1<String, Boolean> {
    override fun invoke(p1: String): Boolean = true
}
