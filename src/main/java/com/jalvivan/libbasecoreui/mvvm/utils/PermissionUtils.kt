/*
 * Kotlin entry point to the shared permission request: it turns the list into an array and reduces
 * the three-part result to one of two callbacks.
 */
package com.jalvivan.libbasecoreui.mvvm.utils

import androidx.fragment.app.FragmentActivity
import com.jalvivan.libbasecoreui.utils.PermissionUtil

/** Asks for permissions, explaining why first (desc), from Kotlin. */
object PermissionUtils {

    fun requestPermission(
        activity: FragmentActivity,
        permissions: MutableList<String>,
        desc: String,
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        // Only the first result argument is read, so a single refused permission sends the caller
        // to onDenied.
        PermissionUtil.requestPermissionsByDesc(activity, permissions.toTypedArray(), { allGranted, _, _ ->
            if (allGranted) onGranted() else onDenied()
        }, desc)
    }
}
