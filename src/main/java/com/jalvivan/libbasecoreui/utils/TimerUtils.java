/*
 * Countdowns built on RxJava that deliver each value on the Android main thread.
 */
package com.jalvivan.libbasecoreui.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Countdowns on the main thread.
 */
public class TimerUtils {

    /**
     * Emits the seconds left, from {@code seconds} down to 0, one a second, then completes.
     * Callers subscribe with the number type they show, so the Observable is left raw.
     */
    @SuppressWarnings("rawtypes")
    public static Observable countdown(int seconds) {
        // Example: for 3, interval emits 0 at once and then 1, 2, 3 a second apart, take(4) stops
        // after that, and map turns them into 3, 2, 1, 0. Ticks start on the computation
        // scheduler.
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(seconds + 1)
                .map(tick -> seconds - tick.intValue())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
