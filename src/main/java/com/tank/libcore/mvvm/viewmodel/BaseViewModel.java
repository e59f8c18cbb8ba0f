/*
 * mView stays null until attachView; ViewModelFactory calls it right after construction.
 */
package com.tank.libcore.mvvm.viewmodel;

import com.tank.libcore.mvvm.view.BaseMVVMView;

/** A view model: makes the screen's requests and hands each answer to its view. */
public class BaseViewModel<V extends BaseMVVMView> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }
}
