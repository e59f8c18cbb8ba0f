package com.angcyo.tablayout.delegate2

import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout

/** Replacement for DslTabLayout's ViewPager2 delegate (not served): keeps the tabs and the pages in step. */
class ViewPager2Delegate private constructor(viewPager: ViewPager2, tabLayout: DslTabLayout?, smoothScroll: Boolean) {

    init {
        tabLayout?.onTabSelected = { viewPager.setCurrentItem(it, smoothScroll) }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabLayout?.setCurrentItem(position, notify = false)
            }
        })
    }

    companion object {
        /**
         * Null gives a jump here; the library then smooth-scrolls only to adjacent pages.
         */
        fun install(viewPager: ViewPager2, tabLayout: DslTabLayout?, forceSmoothScroll: Boolean? = null) =
            ViewPager2Delegate(viewPager, tabLayout, forceSmoothScroll ?: false)
    }
}
