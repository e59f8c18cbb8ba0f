package cn.bingoogolapple.swipebacklayout;

import android.app.Application;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for BGASwipeBackLayout's helper: init keeps the application and the view classes
 * that must not start a swipe-back; no screen of this app turns swipe-back on.
 */
public class BGASwipeBackHelper {
    private static Application sApplication;
    private static final List<Class<? extends View>> sProblemViewClasses = new ArrayList<>();

    public static void init(Application application, List<Class<? extends View>> problemViewClassList) {
        sApplication = application;
        sProblemViewClasses.clear();
        if (problemViewClassList != null) {
            sProblemViewClasses.addAll(problemViewClassList);
        }
    }
}
