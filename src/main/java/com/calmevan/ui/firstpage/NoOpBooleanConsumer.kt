package com.calmevan.ui.firstpage

import e.a.x0.g_2

@Suppress("ObjectPropertyName")
object NoOpBooleanConsumer : g_2<Boolean> {
    override fun accept(t: Boolean) {
    }
}
