/*
 * Exposes PaymentActivity.keyboardManager as a mutable property reference bound to one activity.
 * get and set go through the receiver cast to PaymentActivity, and name, owner and signature
 * describe its getter.
 */
package com.calmevan.ui.payment

import com.calmevan.ui.keyboard.KeyboardController
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// 键盘管理器的属性引用
internal class KeyboardManagerReference(activity: PaymentActivity) : MutablePropertyReference0(activity) {
    public override fun get(): Any? {
        return (receiver as PaymentActivity).keyboardManager
    }

    /**
     * A value that is not a KeyboardController fails the cast here.
     */
    override fun set(value: Any?) {
        (receiver as PaymentActivity).keyboardManager = value as KeyboardController
    }

    override fun getName(): String {
        return "keyboardManager"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(PaymentActivity::class.java)
    }

    override fun getSignature(): String {
        return "getKeyboardManager()Lcom/calmevan/ui/keyboard/KeyboardController;"
    }
}
