package com.jalvivan.libbasecoreui.utils

import android.content.Context
import android.net.Uri
import java.io.File

/** A file path for what a picker answered: the file itself, or a copy in the cache. */
object PickUtils {

    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == "file") return uri.path
        val copy = File(context.cacheDir, "pick_${System.currentTimeMillis()}_${uri.lastPathSegment}")
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> copy.outputStream().use { source.copyTo(it) } }
        return copy.absolutePath
    }
}
