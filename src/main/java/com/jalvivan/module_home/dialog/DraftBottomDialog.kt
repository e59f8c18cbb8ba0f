/*
 * Shows a plain Dialog with three choices, each of which closes it first. Save and leave then run
 * the callback the screen set. Both callbacks default to doing nothing, so an unset one just
 * closes the dialog.
 */
package com.jalvivan.module_home.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.jalvivan.module_home.R

/** Asks what to do with an unpublished post: keep it as the draft, or just leave. */
class DraftBottomDialog(context: Context) : Dialog(context) {
    private var mSaveCallback: () -> Unit = {}
    private var mBackCallback: () -> Unit = {}

    fun setMSaveCallback(callback: () -> Unit) {
        mSaveCallback = callback
    }

    fun setMBackCallback(callback: () -> Unit) {
        mBackCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_draft_bottom)
        // Dismissing first means the callback runs with the dialog already closing.
        findViewById<android.view.View>(R.id.tv_save_draft).setOnClickListener { dismiss(); mSaveCallback() }
        findViewById<android.view.View>(R.id.tv_leave).setOnClickListener { dismiss(); mBackCallback() }
        findViewById<android.view.View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
