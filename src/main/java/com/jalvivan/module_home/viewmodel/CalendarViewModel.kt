/*
 * Plain fields, 0 until the calendar sets them; nothing here checks their range.
 */
package com.jalvivan.module_home.viewmodel

import com.jalvivan.libbasecoreui.mvvm.BaseViewModel

/** The study calendar's shown month and picked day. */
class CalendarViewModel : BaseViewModel() {
    var mCurrentYear = 0
    var mCurrentMonth = 0
    var mCurrentDay = 0
}
