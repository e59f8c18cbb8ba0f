/*
 * Keeps one shared instance whose methods take ad requests but answer at once. The splash request
 * reports that it ended, the banner request empties and hides its container, and the rewarded
 * request sends a load error on the UI thread. The cleanup and preload methods do nothing.
 */
package com.jalvivan.lib_ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;

/**
 * Shows the ad network's ads. No ad network is reachable from this build, so every load answers
 * with no ad through the same callbacks a failed load uses.
 */
public class AdShowUtils {
    private static final AdShowUtils INSTANCE = new AdShowUtils();

    /** What a rewarded ad tells the screen that asked for it. */
    public interface RewardAdInteractionListener {
        void onAdLoadError();

        void onAdShow();

        void onRewardVerify(ATAdInfo adInfo);

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onAdVideoClick();

        void onSkippedVideo();
    }

    public interface OnSplashAdListener {
        /** The splash ad is over: shown and closed, skipped, or none came. */
        void onSplashAdEnd();
    }

    public static AdShowUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Calls onSplashAdEnd synchronously, before this method returns, so the caller must be ready
     * to continue from inside this call.
     */
    public void toShowSplashAd(Activity activity, String placementId, ViewGroup container, OnSplashAdListener listener) {
        listener.onSplashAdEnd();
    }

    public void onDestroySplash() {
    }

    /** A banner of width x height dp for the container; none comes, so the container is hidden. */
    public void onLoadBannerAd(Activity activity, String placementId, String key, int width, float height, ViewGroup container) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public void toDestoryBanner(String key) {
    }

    /** Rewarded ads to load ahead; none can be. */
    public void initRewardAutoLoad(Activity activity, String[] placementIds) {
    }

    public void onShowRewardAd(Activity activity, String placementId, RewardAdInteractionListener listener) {
        // runOnUiThread runs the callback at once when already on the UI thread and otherwise
        // posts it. Either way, onAdLoadError reaches the listener on the UI thread.
        activity.runOnUiThread(listener::onAdLoadError);
    }

    public void onRemoveRewardAd(String placementId) {
    }
}
