/*
 * RxJava Observer for requests started from a FragmentActivity. Subscribing shows the shared
 * loading dialog when showLoading is set, and each value goes to the subclass's _onNext. Either
 * termination hides the dialog again. On error the throwable is logged and its message toasted, so
 * subclasses only handle success.
 */
package com.jalvivan.lib_net.observer;

import androidx.fragment.app.FragmentActivity;

import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.orhanobut.logger.Logger;
import com.tank.libdialogfragment.manager.LoadingFragmentManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observes a request: shows the loading dialog while it runs when asked to, hands the result to
 * {@link #_onNext}, and shows the error's message.
 */
public abstract class ProgressObserver<T> implements Observer<T> {
    private final FragmentActivity activity;
    private final boolean showLoading;

    public ProgressObserver(FragmentActivity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    public abstract void _onNext(T t);

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading) {
            LoadingFragmentManager.getInstance().showLoadingDialog(activity, "");
        }
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        // A stream ends with exactly one of onError or onComplete. Both therefore dismiss, or a
        // failed request would leave the loading dialog on screen.
        dismiss();
        Logger.e(e, "request failed");
        ToastUtils.showShort(e.getMessage());
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (showLoading) {
            LoadingFragmentManager.getInstance().dismissLoadingDialog();
        }
    }
}
