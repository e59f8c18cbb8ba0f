/*
 * Copies the customer-service WeChat ID stored in MMKV under kf_wx to the clipboard and confirms
 * this with a toast.
 */
package com.jalvivan.libbasecoreui.utils

import com.blankj.utilcode.util.ClipboardUtils

object AppUtil {

    /** Hands the user the customer service's WeChat (from the app configuration) to add. */
    fun openCustomerService() {
        // With nothing stored, the default empty string is copied and shown.
        val wx = MmkvUtils.get("kf_wx", "")
        ClipboardUtils.copyText(wx)
        ToastUtils.showShort("客服微信 $wx 已复制，请到微信添加")
    }
}
