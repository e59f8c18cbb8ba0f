package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

/** Replacement for EasyPhotos (not served): what the album picks, and for which request. */
public class AlbumBuilder {
    private final Activity activity;
    private int count = 1;
    private String filter = "image";

    public AlbumBuilder(Activity activity) {
        this.activity = activity;
    }

    /** Camera captures would use this provider; the replacement album has no camera. */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    /**
     * Only picks single or multiple mode; the library caps a selection at this count.
     */
    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    /** "image" or "video". */
    public AlbumBuilder filter(String filter) {
        this.filter = filter;
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(new Intent(activity, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_COUNT, count)
                .putExtra(EasyPhotosActivity.EXTRA_FILTER, filter), requestCode);
    }
}
