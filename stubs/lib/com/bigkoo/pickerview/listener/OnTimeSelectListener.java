package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Replacement for Android-PickerView (not served): hears the picked time. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
