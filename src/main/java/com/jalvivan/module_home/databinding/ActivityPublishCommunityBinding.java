/*
 * Binding for the publishing screen. inflate builds the layout without a parent and caches the
 * text box, the two lists and the topic label. setView records the activity and connects back and
 * publish to it.
 */
package com.jalvivan.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.module_home.R;
import com.jalvivan.module_home.community.PublishCommunityActivity;

/** Binding of activity_publish_community.xml; its variable "view" takes the screen's clicks. */
public class ActivityPublishCommunityBinding extends ViewDataBinding {
    public final EditText etContent;
    public final RecyclerView recyclerTopic;
    public final RecyclerView recyclerPhoto;
    public final TextView tvTopicSelect;
    /**
     * This is held only so getView can return the activity that setView received.
     */
    private PublishCommunityActivity mView;

    protected ActivityPublishCommunityBinding(View root) {
        super(root);
        etContent = root.findViewById(R.id.et_content);
        recyclerTopic = root.findViewById(R.id.recycler_topic);
        recyclerPhoto = root.findViewById(R.id.recycler_photo);
        tvTopicSelect = root.findViewById(R.id.tv_topic_select);
    }

    public static ActivityPublishCommunityBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's XML layout attributes are dropped, so the caller must
        // attach getRoot() through setContentView.
        return new ActivityPublishCommunityBinding(inflater.inflate(R.layout.activity_publish_community, null, false));
    }

    public PublishCommunityActivity getView() {
        return mView;
    }

    public void setView(PublishCommunityActivity view) {
        // The back and publish views have no fields and are looked up from the root; until this
        // runs, neither responds to taps.
        mView = view;
        getRoot().findViewById(R.id.iv_back).setOnClickListener(v -> view.back());
        getRoot().findViewById(R.id.tv_publish).setOnClickListener(v -> view.publish());
    }
}
