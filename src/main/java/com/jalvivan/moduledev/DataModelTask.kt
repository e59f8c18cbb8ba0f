/*
 * Runs once at start-up through AppStartTask. run stores DeviceUtils' unique device id in the
 * shared AppConfigInfo.UNIQUE_ID, which UserBindModel.login sends, and then calls init on the
 * repository singleton.
 */
package com.jalvivan.moduledev

import android.app.Application
import com.blankj.utilcode.util.DeviceUtils
import com.jalvivan.libbasecoreui.constants.AppConfigInfo
import com.jalvivan.libbasecoreui.mvvm.launch.AppStartTask
import com.tank.libdatarepository.manager.RepositoryManager

/**
 * Readies the data layer: the device id that logins use, and the repositories. It reads a device
 * identifier, so it waits for consent.
 */
class DataModelTask(application: Application) : AppStartTask() {
    override fun involvesPrivacy() = true

    override fun run() {
        // The id is set before init, so it is already in place when the repositories become ready.
        AppConfigInfo.UNIQUE_ID = DeviceUtils.getUniqueDeviceId()
        RepositoryManager.getInstance().init()
    }
}
