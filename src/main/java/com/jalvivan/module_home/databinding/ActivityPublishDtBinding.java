/*
 * Binding for the dynamic-post screen; its views and click wiring come from PublishBinding.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;

import com.jalvivan.module_home.community.PublishDtActivity;

/** Binding of activity_publish_dt.xml; its variable "view" takes the screen's clicks. */
public class ActivityPublishDtBinding extends PublishBinding {

    protected ActivityPublishDtBinding(View root) {
        super(root);
    }

    public static ActivityPublishDtBinding bind(View view) {
        return new ActivityPublishDtBinding(view);
    }

    public void setView(PublishDtActivity view) {
        // Passes four PublishDtActivity handlers to wire in a fixed order: toChoicePhoto,
        // toChoiceVideo, toDeletVideo, then toHideKeyBoard.
        wire(view::toChoicePhoto, view::toChoiceVideo, view::toDeletVideo, view::toHideKeyBoard);
    }
}
