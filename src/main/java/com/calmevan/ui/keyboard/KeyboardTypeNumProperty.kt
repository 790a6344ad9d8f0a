/*
 * Binds a mutable property reference to one XinYeKeyBoardView. Its get and set read and write that
 * view's keyboardTypeNum, while name, owner and signature describe the property to Kotlin
 * reflection.
 */
package com.calmevan.ui.keyboard

import android.inputmethodservice.Keyboard
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class KeyboardTypeNumProperty(p: XinYeKeyBoardView): MutablePropertyReference0(p) {
    override fun get(): Any? {
        return (this.receiver as XinYeKeyBoardView).keyboardTypeNum
    }

    /**
     * The cast throws if value is null or not a Keyboard, and then the view's field keeps its old
     * value.
     */
    override fun set(value: Any?) {
        (this.receiver as XinYeKeyBoardView).keyboardTypeNum = value as Keyboard
    }

    override val name: String
        get() = "keyboardTypeNum"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(XinYeKeyBoardView::class.java)
    }

    override fun getSignature(): String {
        return "getKeyboardTypeNum()Landroid/inputmethodservice/Keyboard;"
    }
}
