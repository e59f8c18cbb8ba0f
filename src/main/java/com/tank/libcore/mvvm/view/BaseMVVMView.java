/*
 * Both BaseMVVMActivity and BaseMVVMFragment implement it, and ViewModelFactory passes the screen
 * to attachView as this type.
 */
package com.tank.libcore.mvvm.view;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

/** What a view model needs of its screen. */
public interface BaseMVVMView {
    LifecycleOwner getLifecycleOwner();

    /** The owner whose end stops requests before the views they fill go away. */
    LifecycleOwner getSecurityLifecycleOwner();

    FragmentActivity getFragmentActivity();
}
