package com.jalvivan.libbasecoreui.mvvm.extensions

import android.content.Context
import com.umeng.analytics.MobclickAgent

/** Reports an analytics event with its description. */
fun Context.report(event: String, desc: String) {
    MobclickAgent.onEvent(this, event, desc)
}
