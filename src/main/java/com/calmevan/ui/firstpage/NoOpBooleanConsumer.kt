/*
 * Accepts a Boolean and does nothing, for subscriptions whose result is ignored.
 */
package com.calmevan.ui.firstpage

import io.reactivex.functions.Consumer

@Suppress("ObjectPropertyName")
object NoOpBooleanConsumer : Consumer<Boolean> {
    override fun accept(t: Boolean) {
    }
}
