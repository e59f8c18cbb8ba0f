package com.jalvivan.libbasecoreui.constants

/** The Huawei build is the special channel: its payment requests name the HW channel. */
val specialChannel: Boolean
    get() = "huawei" == AppConfigInfo.CHANNEL
