/*
 * saveDraft replaces everything under files/draft with the current photos as JPEGs. It stores
 * their paths, the text and the topics as one JSON string in MMKV. getDraft parses that string
 * back. One shared instance serves all callers.
 */
package com.jalvivan.module_home.utils

import android.graphics.Bitmap
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.jalvivan.libbasecoreui.utils.MmkvUtils
import com.jalvivan.module_home.bean.PhotoBean
import java.io.File

/** The one saved draft of a community post: its text, topics and photos (saved as files). */
class DraftUtils private constructor() {

    class Draft(val content: String, val topic: List<String>, val photos: List<String>)

    fun saveDraft(content: String, topics: MutableList<String>, photos: MutableList<PhotoBean>) {
        /**
         * Deleting first drops the files of an earlier draft, so only this draft's photos remain.
         */
        val dir = File(Utils.getApp().filesDir, "draft").apply { deleteRecursively(); mkdirs() }
        /**
         * The add tile and photos without a bitmap are skipped, and the index counts only kept
         * photos. For example, an add tile plus two photos gives photo_0.jpg and photo_1.jpg.
         */
        val paths = photos.filter { !it.isAdd && it.bitmap != null }.mapIndexed { i, photo ->
            File(dir, "photo_$i.jpg").apply {
                outputStream().use { photo.bitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }.absolutePath
        }
        MmkvUtils.save(KEY_DRAFT, Gson().toJson(Draft(content, topics.toList(), paths)))
    }

    /** Hands over the saved draft, if there is one. */
    fun getDraft(callback: (Draft) -> Unit) {
        val json = MmkvUtils.get(KEY_DRAFT, "")
        if (json.isNotEmpty()) callback(Gson().fromJson(json, Draft::class.java))
    }

    companion object {
        private const val KEY_DRAFT = "KEY_COMMUNITY_DRAFT"
        private val instance = DraftUtils()

        fun getInstance() = instance
    }
}
