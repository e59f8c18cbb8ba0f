/*
 * Unlike the activity, its steps are split over two callbacks: onCreateView keeps the activity and
 * inflates the binding, and onViewCreated builds the view model and the page. The EventBus
 * registration follows the view, made in onViewCreated and undone in onDestroyView. A page whose
 * view is rebuilt therefore registers again and also gets a fresh view model.
 */
package com.tank.libcore.mvvm.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.tank.libcore.mvvm.factory.ViewModelFactory;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * A page with a view model, as {@link BaseMVVMActivity} is a screen: binds its layout, creates
 * its view model, registers with the EventBus when asked, then initView, initData, initEvent.
 */
public abstract class BaseMVVMFragment<VM extends BaseViewModel, B extends ViewDataBinding>
        extends Fragment implements BaseMVVMView {
    protected VM mViewModel;
    protected B mBinding;
    protected FragmentActivity mActivity;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached; getFragmentActivity returns this
        // field, which stays null until this line runs.
        mActivity = requireActivity();
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view model is made each time the view is created, attached to this fragment.
        mViewModel = ViewModelFactory.create(this);
        if (isRegisterEvent()) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        initEvent();
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initEvent() {
    }

    protected boolean isRegisterEvent() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isRegisterEvent()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public LifecycleOwner getSecurityLifecycleOwner() {
        // getViewLifecycleOwner throws while no view exists, so this works only between
        // onCreateView and onDestroyView. getLifecycleOwner instead returns the fragment itself,
        // which outlives its view.
        return getViewLifecycleOwner();
    }

    @Override
    public FragmentActivity getFragmentActivity() {
        return mActivity;
    }
}
