package com.bigkoo.pickerview.listener;

import android.view.View;

/** Replacement for Android-PickerView (not served): hears the custom layout once it is inflated. */
public interface CustomListener {
    void customLayout(View v);
}
