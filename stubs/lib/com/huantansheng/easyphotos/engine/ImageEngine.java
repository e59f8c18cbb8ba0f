package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

/** Replacement for EasyPhotos (not served): how the album loads a picture. */
public interface ImageEngine {
    /**
     * The library's engine also declares GIF and cached-bitmap loading.
     */
    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
