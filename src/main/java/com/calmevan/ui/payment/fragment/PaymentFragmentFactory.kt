/*
 * Creates a payment fragment of the reified type by reflection, then binds the parent view and
 * optional bundle before returning it.
 */
package com.calmevan.ui.payment.fragment

import android.os.Bundle
import com.calmevan.ui.payment.PaymentContract

inline fun <reified T : BasePaymentFragment> createFragment(parentView: PaymentContract.PaymentView, bundle: Bundle? = null): T
{
    val fragment: T = T::class.java.newInstance()

    fragment.bindParentView(parentView)
    fragment.putBundleData(bundle)

    return fragment
}
