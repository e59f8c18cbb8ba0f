/*
 * Turns a picker Uri into an absolute path through UriUtils.uri2File; a null Uri or a failed
 * conversion gives null.
 */
package com.jalvivan.libbasecoreui.utils

import android.content.Context
import android.net.Uri
import com.blankj.utilcode.util.UriUtils

/** A file path for what a picker answered: the file itself, or a copy in the cache. */
object PickUtils {

    fun getPath(context: Context, uri: Uri?): String? = uri?.let { UriUtils.uri2File(it)?.absolutePath }
}
