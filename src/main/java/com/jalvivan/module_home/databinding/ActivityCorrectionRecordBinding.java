/*
 * Binding for the correction record screen; it looks up the ad container, back button, pager and
 * tab layout once from a root that is already inflated.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.angcyo.tablayout.DslTabLayout;
import com.jalvivan.module_home.R;

/** Binding of activity_correction_record.xml. */
public class ActivityCorrectionRecordBinding extends ViewDataBinding {
    public final ViewGroup ad;
    public final View ivBack;
    public final ViewPager2 viewpager;
    public final DslTabLayout tab;

    protected ActivityCorrectionRecordBinding(View root) {
        super(root);
        ad = root.findViewById(R.id.ad);
        ivBack = root.findViewById(R.id.iv_back);
        viewpager = root.findViewById(R.id.viewpager);
        tab = root.findViewById(R.id.tab);
    }

    /**
     * bind wraps a view created elsewhere and inflates nothing itself, so that view must contain
     * these IDs.
     */
    public static ActivityCorrectionRecordBinding bind(View view) {
        return new ActivityCorrectionRecordBinding(view);
    }
}
