/*
 * Extends the JzvdStd player so that each state change is first handled by JzvdStd as usual and
 * then forwarded to an optional listener. Every override calls super before the callback, so the
 * player's own state change is done when the listener runs. A second, narrower listener hears only
 * that playback reached its end, from onStateAutoComplete.
 */
package com.galtalio.module_play_video.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/** The app's video player: JzvdStd that tells its screen each play state, and when a video ends. */
public class MyJzvdStd extends JzvdStd {
    /**
     * Null until a setter is called. Every override checks for null, so a player without listeners
     * works.
     */
    private OnPlayStateCallback playStateCallback;
    private OnCompleteCallback completeCallback;

    public interface OnPlayStateCallback {
        void onStatePlaying();

        void onStatePause();

        void onStateError();

        void onComplete();

        void onStateAutoComplete();

        void onStateNormal();

        void onStatePreparing();
    }

    public interface OnCompleteCallback {
        void onComplete();
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayStateCallback(OnPlayStateCallback callback) {
        playStateCallback = callback;
    }

    public void setOnCompleteCallback(OnCompleteCallback callback) {
        completeCallback = callback;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (playStateCallback != null) {
            playStateCallback.onStatePlaying();
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (playStateCallback != null) {
            playStateCallback.onStatePause();
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (playStateCallback != null) {
            playStateCallback.onStateError();
        }
    }

    /**
     * Forwards to the listener's onComplete, which is a separate method from onStateAutoComplete
     * below.
     */
    @Override
    public void onCompletion() {
        super.onCompletion();
        if (playStateCallback != null) {
            playStateCallback.onComplete();
        }
    }

    /** The video played to its end. */
    @Override
    public void onStateAutoComplete() {
        // Reaching the end notifies both listeners: the full listener first, then the end-only
        // one.
        super.onStateAutoComplete();
        if (playStateCallback != null) {
            playStateCallback.onStateAutoComplete();
        }
        if (completeCallback != null) {
            completeCallback.onComplete();
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        if (playStateCallback != null) {
            playStateCallback.onStateNormal();
        }
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        if (playStateCallback != null) {
            playStateCallback.onStatePreparing();
        }
    }
}
