/*
 * Binds a mutable property reference to one XinYeKeyBoardView. Its get and set read and write that
 * view's keyboardTypeSymbol, while name, owner and signature describe the property to Kotlin
 * reflection.
 */
package com.calmevan.ui.keyboard

import android.inputmethodservice.Keyboard
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class KeyboardTypeSymbolProperty(p: XinYeKeyBoardView): MutablePropertyReference0(p) {
    override fun get(): Any? {
        return (this.receiver as XinYeKeyBoardView).keyboardTypeSymbol
    }

    /**
     * The cast throws if value is null or not a Keyboard, and then the view's field keeps its old
     * value.
     */
    override fun set(value: Any?) {
        (this.receiver as XinYeKeyBoardView).keyboardTypeSymbol = value as Keyboard
    }

    override val name: String
        get() = "keyboardTypeSymbol"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(XinYeKeyBoardView::class.java)
    }

    override fun getSignature(): String {
        return "getKeyboardTypeSymbol()Landroid/inputmethodservice/Keyboard;"
    }
}
