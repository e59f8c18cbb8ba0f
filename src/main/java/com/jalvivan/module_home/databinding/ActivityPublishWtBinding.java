/*
 * Adds the title field to the publish views that PublishBinding finds. setView hands the
 * activity's four click handlers to PublishBinding.wire in wire's order: photo, video, delete
 * video, hide keyboard.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.EditText;

import com.jalvivan.module_home.R;
import com.jalvivan.module_home.community.PublishWtActivity;

/** Binding of activity_publish_wt.xml; its variable "view" takes the screen's clicks. */
public class ActivityPublishWtBinding extends PublishBinding {
    public final EditText etTitle;

    protected ActivityPublishWtBinding(View root) {
        super(root);
        etTitle = root.findViewById(R.id.et_title);
    }

    public static ActivityPublishWtBinding bind(View view) {
        return new ActivityPublishWtBinding(view);
    }

    public void setView(PublishWtActivity view) {
        // The order must match wire's parameters. All four are Runnables, so swapping two would
        // still compile.
        wire(view::toChoicePhoto, view::toChoiceVideo, view::toDeletVideo, view::toHideKeyBoard);
    }
}
