package cn.bingoogolapple.swipebacklayout;

import android.app.Application;
import android.view.View;

import java.util.List;

/**
 * Replacement for BGASwipeBackLayout's helper (not served): no screen of this app turns
 * swipe-back on, so init has nothing to set up.
 */
public class BGASwipeBackHelper {

    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
    }
}
