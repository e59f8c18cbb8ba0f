/*
 * Decodes the picture at a picker result's data URI into a full-size Bitmap. Both public variants
 * take the same path whatever the API level.
 */
package com.jalvivan.libbasecoreui.mvvm.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** The picture a picker answered, as a bitmap. */
object CameraUtils {

    fun getImageBitMapApi29Above(data: Intent, activity: Activity): Bitmap? = decode(data, activity)

    fun getImageBitMapApi29Down(data: Intent, activity: Activity): Bitmap? = decode(data, activity)

    private fun decode(data: Intent, activity: Activity): Bitmap? {
        // No URI, a null stream or undecodable bytes all give null. A missing file throws
        // FileNotFoundException from openInputStream.
        val uri = data.data ?: return null
        return activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }
}
