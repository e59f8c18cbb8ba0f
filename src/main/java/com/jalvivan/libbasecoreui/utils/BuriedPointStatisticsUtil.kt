/*
 * Thin wrappers over MobclickAgent that record named events, either without data or with a
 * parameter map.
 */
package com.jalvivan.libbasecoreui.utils

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Analytics events, sent through UMeng.
 */
object BuriedPointStatisticsUtil {

    @JvmOverloads
    fun onActionBuried(context: Context, event: String, params: Map<String, Any?>? = null) {
        // With no map the event is sent bare; with a map, onEventObject attaches its values.
        if (params == null) {
            MobclickAgent.onEvent(context, event)
        } else {
            MobclickAgent.onEventObject(context, event, params)
        }
    }

    fun pointHomeClassify(pageName: String, context: Context) {
        // The page name is sent as the single label value of the home_classify event.
        MobclickAgent.onEvent(context, "home_classify", pageName)
    }
}
