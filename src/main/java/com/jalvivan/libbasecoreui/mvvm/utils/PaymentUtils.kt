package com.jalvivan.libbasecoreui.mvvm.utils

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The payment callbacks of the screen that pays: init with the screen, then the callback hears
 * which payment succeeded.
 */
object PaymentUtils {
    private var activity: WeakReference<Activity>? = null
    var paymentCallback: onPaymentCallback? = null

    fun init(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    interface onPaymentCallback {
        fun onZFBPaySuccess()

        fun onWechatSuccess()
    }
}
