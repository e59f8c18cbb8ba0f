/*
 * Subclasses fill in getLayoutId and initView, and may override initContent, as BaseMVVMActivity
 * does to create its view model first. mBinding is set before initContent, so both can use it. The
 * activity serves as its own lifecycle owner and activity for view models, and the EventBus
 * registration made in onCreate is undone in onDestroy.
 */
package com.tank.libcore.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens: injects the route's extras, binds the layout of {@link #getLayoutId},
 * registers with the EventBus when {@link #isRegisterEvent} says so, then builds the screen.
 */
public abstract class BaseCommonActivity<B extends ViewDataBinding> extends AppCompatActivity {
    protected B mBinding;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the layout and initContent, so injected fields are ready when the
        // screen is built.
        ARouter.getInstance().inject(this);
        mBinding = DataBindingUtil.setContentView(this, getLayoutId());
        if (isRegisterEvent()) {
            // EventBus throws when a registered class has no @Subscribe method, so a subclass that
            // returns true from isRegisterEvent needs at least one.
            EventBus.getDefault().register(this);
        }
        initContent();
    }

    /** Builds the screen once its binding exists. */
    protected void initContent() {
        initView();
    }

    public void initView() {
    }

    /**
     * Read in both onCreate and onDestroy, it must give the same answer both times, or the
     * unregister is skipped or made for an object never registered.
     */
    protected boolean isRegisterEvent() {
        return false;
    }

    /** Colours the status bar; dark asks for dark status-bar text. */
    public void setWindowStatus(int colorRes, boolean dark) {
        ImmersionBar.with(this).statusBarColor(colorRes).statusBarDarkFont(dark).fitsSystemWindows(true).init();
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    public FragmentActivity getFragmentActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisterEvent()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
