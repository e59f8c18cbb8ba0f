/*
 * Base of start-up steps. AppStartUtil calls run on the tasks whose involvesPrivacy matches the
 * current phase.
 */
package com.jalvivan.libbasecoreui.mvvm.launch

/**
 * One start-up step. A task that involves privacy (device ids, the data layer) runs only after consent.
 */
abstract class AppStartTask {
    open fun involvesPrivacy(): Boolean = false

    abstract fun run()
}
