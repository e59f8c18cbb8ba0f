/*
 * Application base that prepares shared libraries in onCreate, then runs the start-up tasks that
 * need no consent. The order matters. Utils, MMKV, logging, DialogX and the list binding id are
 * set up first. The ARouter route cache is written before ARouter.init reads it.
 * AppStartUtil.start runs last, so its tasks can rely on everything set up before it. TASK_TYPE is
 * a single process-wide slot shared by screens.
 */
package com.jalvivan.libbasecoreui

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.drake.brv.BRV
import com.jalvivan.libbasecoreui.mvvm.launch.AppStartUtil
import com.jalvivan.libbasecoreui.mvvm.utils.TimeComputeUtils
import com.kongzue.dialogx.DialogX
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tank.librecyclerview.BR
import com.tencent.mmkv.MMKV

/**
 * Readies the libraries every screen uses, then runs the start-up tasks that need no consent.
 */
open class BaseApplication : Application() {

    companion object {
        /** The task the user is working on (VIP, profile or post task), read by the screens that finish it. */
        var TASK_TYPE: String? = null
    }

    override fun onCreate() {
        super.onCreate()
        TimeComputeUtils.getInstance().beginTimeCalculate("APPLICATION_TIME")
        Utils.init(this)
        MMKV.initialize(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        DialogX.init(this)
        // BRV binds each list row's model to the layout variable BR.item, so row layouts must
        // declare a variable named item.
        BRV.modelId = BR.item
        // Must come before ARouter.init, which reads the class list from this cache.
        registerRoutes()
        ARouter.init(this)
        AppStartUtil.getInstance().start()
    }

    /**
     * Without ARouter's register plugin, ARouter.init reads the generated route classes from its
     * cache; this build lists them there, as the plugin would have registered them.
     */
    private fun registerRoutes() {
        // Builds ARouter's generated class names for Root, Providers and Interceptors in each of
        // the two modules, six candidates in all. The filter keeps only those that Class.forName
        // can load, so a module without providers or interceptors simply drops out.
        val routes = listOf("arouterapi", "mofang").flatMap { module ->
            listOf("Root", "Providers", "Interceptors").map {
                Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME + Consts.SEPARATOR + it + Consts.SEPARATOR + module
            }
        }.filter { runCatching { Class.forName(it) }.isSuccess }
        // The current version name and code are stored next to the set so that ARouter treats the
        // cache as current and does not rescan.
        getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
            .putStringSet(Consts.AROUTER_SP_KEY_MAP, routes.toSet())
            .putString(Consts.LAST_VERSION_NAME, AppUtils.getAppVersionName())
            .putInt(Consts.LAST_VERSION_CODE, AppUtils.getAppVersionCode())
            .apply()
    }
}
