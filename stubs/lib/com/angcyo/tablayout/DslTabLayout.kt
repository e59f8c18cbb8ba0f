package com.angcyo.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Replacement for DslTabLayout (not served): its child views are the tabs; one is selected at a
 * time, and a tap selects it and tells the listener.
 */
class DslTabLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var onTabSelected: ((Int) -> Unit)? = null
    var currentItemIndex = -1
        private set

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        val index = childCount - 1
        child.setOnClickListener { setCurrentItem(index) }
        if (currentItemIndex < 0) setCurrentItem(0, notify = false)
    }

    fun setCurrentItem(index: Int, notify: Boolean = true) {
        if (index == currentItemIndex) return
        currentItemIndex = index
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
        if (notify) onTabSelected?.invoke(index)
    }
}
