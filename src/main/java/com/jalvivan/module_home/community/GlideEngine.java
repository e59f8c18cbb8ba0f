/*
 * Adapts Glide to the album library's ImageEngine so that photos are loaded by Uri, through one
 * shared instance.
 */
package com.jalvivan.module_home.community;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.engine.ImageEngine;

/** The album's image loading, through Glide. */
public class GlideEngine implements ImageEngine {
    private static final GlideEngine INSTANCE = new GlideEngine();

    public static GlideEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadPhoto(Context context, Uri uri, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle and clears it when that
        // context is destroyed.
        Glide.with(context).load(uri).into(imageView);
    }
}
