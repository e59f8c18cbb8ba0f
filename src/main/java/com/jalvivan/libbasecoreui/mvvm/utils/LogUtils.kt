/*
 * Forwards debug messages to Logger, whose Android adapter BaseApplication adds at start-up.
 */
package com.jalvivan.libbasecoreui.mvvm.utils

import com.orhanobut.logger.Logger

object LogUtils {
    fun d(message: String) = Logger.d(message)
}
