/*
 * RxJava Observer base whose callbacks all do nothing except onError, which logs the throwable.
 * Subclassing it lets a caller override only the callbacks it needs, without having to handle
 * failures.
 */
package com.jalvivan.lib_net.observer;

import com.orhanobut.logger.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An observer that does nothing but log errors; subclasses override what they need. */
public class CommonObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(e, "observer error");
    }

    @Override
    public void onComplete() {
    }
}
