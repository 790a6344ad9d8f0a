/*
 * Delegated Long property that compares each newly written timestamp with the previous one and
 * reacts on the given activity.
 */
package com.calmevan.ui.home

import com.hjq.toast.ToastUtils
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ExitTimeProperty(private val placeholder: Long,
                       initialValue: Long,
                       private val activity: MainActivity) : ObservableProperty<Long>(initialValue){

    // Two back presses within two seconds close the activity
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Long,
        newValue: Long
    ) {
        // Starting from 0, the first timestamp differs hugely and shows the toast; a write 1500 ms
        // after it finishes the activity.
        if ((newValue - oldValue) <= 2000){
            activity.finish()
        }else{
            ToastUtils.show("再按一次退出程序")
        }
    }

}
