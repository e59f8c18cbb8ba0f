/*
 * Holds the three views of the splash layout: the ad container, the ad image and the countdown
 * text. Each is found once by id when the binding is made.
 */
package com.jalvivan.module_host.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.module_host.R;

/** Binding of activity_splash.xml. */
public class ActivitySplashBinding extends ViewDataBinding {
    public final FrameLayout flAd;
    public final ImageView ivAd;
    public final TextView tvCountDown;

    protected ActivitySplashBinding(View root) {
        super(root);
        // findViewById returns null when the root has no view with that id, so binding any other
        // layout leaves these fields null.
        flAd = root.findViewById(R.id.fl_ad);
        ivAd = root.findViewById(R.id.iv_ad);
        tvCountDown = root.findViewById(R.id.tv_count_down);
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        // Inflating with no parent means the root's layout_ attributes are not applied until the
        // view is added somewhere.
        return bind(inflater.inflate(R.layout.activity_splash, null, false));
    }

    public static ActivitySplashBinding bind(View view) {
        return new ActivitySplashBinding(view);
    }
}
