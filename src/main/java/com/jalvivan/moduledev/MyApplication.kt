/*
 * Sets up the app at startup by filling global config fields and giving each non-main process its
 * own WebView data directory. It also registers a startup task and a route group, sets the names
 * shown in privacy text, and enables swipe-back. Config values and the task are in place before
 * super.onCreate() runs.
 */
package com.jalvivan.moduledev

import android.app.Application
import android.os.Build
import android.webkit.WebView

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper
import com.alibaba.android.arouter.launcher.ARouter

import com.jalvivan.libbasecoreui.BaseApplication
import com.jalvivan.libbasecoreui.constants.AppConfigInfo
import com.jalvivan.libbasecoreui.mvvm.launch.AppStartUtil
import com.jalvivan.libbasecoreui.utils.PrivacyConstantsUtils
import com.jalvivan.module_home.route.KotlinRoutes

class MyApplication : BaseApplication() {
    override fun onCreate() {
        initAppInfo()
        // 非主进程的WebView使用独立的数据目录
        if (Build.VERSION.SDK_INT >= 28) {
            // Application.getProcessName() exists only from API 28, hence the version check.
            val processName: String = Application.getProcessName()
            if (packageName != processName) {
                // This must run before any WebView is created in the process, or the platform
                // throws IllegalStateException.
                WebView.setDataDirectorySuffix(processName)
            }
        }
        AppStartUtil.getInstance().addTask(DataModelTask(this))
        super.onCreate()
        ARouter.getInstance().addRouteGroup(KotlinRoutes())

        initPrivacy()
        BGASwipeBackHelper.init(this, null)
    }

    /**
     * These values are hard-coded here, so a release must edit them by hand.
     */
    private fun initAppInfo() {
        AppConfigInfo.APPLICATION_ID = "com.lorraria.mofang"
        AppConfigInfo.APP_COMPANY = "示例工作室"
        AppConfigInfo.APP_DEBUG = false
        AppConfigInfo.APP_NAME = "魔方还原"
        AppConfigInfo.CHANNEL = "huawei"
        AppConfigInfo.VERSION_CODE = 19
        AppConfigInfo.VERSION_NAME = "1.1.9"
    }

    /**
     * 初始化隐私协议
     */
    private fun initPrivacy() {
        PrivacyConstantsUtils.appName = "魔方还原"
        PrivacyConstantsUtils.companyName = "示例工作室"
    }

}
