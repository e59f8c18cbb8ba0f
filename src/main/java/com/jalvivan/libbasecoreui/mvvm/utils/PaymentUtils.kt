/*
 * Process-wide holder of the paying screen's callback. paymentCallback is a single shared slot, so
 * setting it from another screen replaces the previous callback.
 */
package com.jalvivan.libbasecoreui.mvvm.utils

import android.app.Activity

/**
 * The payment callbacks of the screen that pays: init with the screen, then the callback hears
 * which payment succeeded.
 */
object PaymentUtils {
    var paymentCallback: onPaymentCallback? = null

    /** The billing stand-ins need nothing of the paying screen. */
    fun init(activity: Activity) {
    }

    interface onPaymentCallback {
        fun onZFBPaySuccess()

        fun onWechatSuccess()
    }
}
