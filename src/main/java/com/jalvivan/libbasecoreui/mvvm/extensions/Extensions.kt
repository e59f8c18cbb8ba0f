/*
 * Small Kotlin helpers for screens and view models: analytics reporting, bar colouring,
 * null-or-empty checks, view visibility and clicks, Glide loading and EventBus registration.
 * request runs a suspend call in the view model's scope.
 */
package com.jalvivan.libbasecoreui.mvvm.extensions

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.jalvivan.libbasecoreui.mvvm.BaseViewModel
import com.jalvivan.libbasecoreui.utils.ToastUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/** Reports an analytics event with its description. */
fun Context.report(event: String, desc: String) {
    MobclickAgent.onEvent(this, event, desc)
}

/** Colours the status and navigation bars; darkFont asks for dark status-bar text. */
fun Activity.allColor(darkFont: Boolean, @ColorRes color: Int) {
    // The settings take effect only when init is called.
    ImmersionBar.with(this).statusBarColor(color).navigationBarColor(color).statusBarDarkFont(darkFont).init()
}

/** The same, with the colour as "#RRGGBB". */
fun Activity.allColor(darkFont: Boolean, color: String) {
    ImmersionBar.with(this).statusBarColor(color).navigationBarColor(color).statusBarDarkFont(darkFont).init()
}

/** Whether the text is null or empty. */
fun empty(text: String?): Boolean = text.isNullOrEmpty()

@JvmName("emptyText")
fun String?.empty(): Boolean = isNullOrEmpty()

/** The texts joined by the separator: "a|b". */
fun MutableList<String>.appendAll(separator: String): String = joinToString(separator)

/**
 * Runs a request in the view model's scope: success gets its answer on the main thread; a
 * failure toasts its message when showError, then goes to error.
 */
fun <T> BaseViewModel.request(
    block: suspend () -> T,
    success: (T?) -> Unit,
    error: (Throwable) -> Unit,
    showError: Boolean = true
) {
    // viewModelScope is cancelled when the view model is cleared, and it runs on the main
    // dispatcher. block must therefore move blocking work off the main thread itself.
    viewModelScope.launch {
        val result = try {
            block()
        } catch (e: Exception) {
            if (showError) ToastUtils.showShort(e.message)
            error(e)
            // Returning ends the coroutine, so success never runs after a failure. Exceptions
            // thrown by success itself are not caught here.
            return@launch
        }
        success(result)
    }
}

/**
 * The clicked view is not passed on to block.
 */
fun View.onClick(block: () -> Unit) = setOnClickListener { block() }

fun View.toGONE() {
    visibility = View.GONE
}

fun View.toVISIBLE() {
    visibility = View.VISIBLE
}

fun ImageView.glide(url: String?) {
    Glide.with(this).load(url).into(this)
}

/**
 * The vararg spread copies the pairs into a new HashMap typed to hold values of any type, so
 * callers can add mixed entries later.
 */
fun <V> mMapOf(vararg pairs: Pair<String, V>): MutableMap<String, Any?> = hashMapOf<String, Any?>(*pairs)

/** Starts and stops the EventBus delivering to this object's @Subscribe methods. */
fun Any.registerEvent() = EventBus.getDefault().register(this)

fun Any.unregisterEvent() = EventBus.getDefault().unregister(this)
