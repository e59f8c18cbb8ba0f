/*
 * Hooks into BaseCommonActivity by overriding initContent, which its onCreate calls after the
 * binding and the EventBus registration. The view model therefore exists in initView and
 * initEvent.
 */
package com.tank.libcore.mvvm.view;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tank.libcore.base.BaseCommonActivity;
import com.tank.libcore.mvvm.factory.ViewModelFactory;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;

/**
 * A screen with a view model: the one its {@link com.tank.libcore.mvvm.factory.CreateViewModel}
 * names, created before initView with this screen as its view.
 */
public abstract class BaseMVVMActivity<VM extends BaseViewModel, B extends ViewDataBinding>
        extends BaseCommonActivity<B> implements BaseMVVMView {
    protected VM mViewModel;

    @Override
    protected void initContent() {
        // Replaces the base initContent rather than calling it, so initView still runs exactly
        // once, here.
        mViewModel = ViewModelFactory.create(this);
        initView();
        initEvent();
    }

    public void initEvent() {
    }

    @Override
    public LifecycleOwner getSecurityLifecycleOwner() {
        return this;
    }
}
