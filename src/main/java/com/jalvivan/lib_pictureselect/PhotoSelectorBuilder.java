/*
 * Lets a screen pick pictures with the system content picker and get them back as
 * SelectMediaEntity paths. listener() adds a headless PickFragment to the activity and fires
 * ACTION_GET_CONTENT from it. The fragment's onActivityResult asks the builder to turn the
 * returned URIs into paths, schedules its own removal and calls the listener. maxCount caps how
 * many URIs are kept, minCount turns a smaller pick into an empty list, and copyToPrivate forces
 * copies into the app's files directory.
 */
package com.jalvivan.lib_pictureselect;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvivan.lib_pictureselect.config.PhotoConfig;
import com.jalvivan.lib_pictureselect.entity.SelectMediaEntity;
import com.jalvivan.lib_pictureselect.interfaces.OnSelectResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's picture picker over the system's: listener() opens it, and the pictures picked (up to
 * maxCount, copied into the app's own files when asked) come back to the listener.
 */
public class PhotoSelectorBuilder {
    /**
     * Request code that PickFragment.onActivityResult compares against to recognise the picker's
     * answer.
     */
    private static final int REQUEST_PICK = 0x5E1;
    private final FragmentActivity activity;
    /**
     * Both counts default to 1: one picture is kept, and a pick with no pictures yields an empty
     * result.
     */
    private int maxCount = 1;
    private int minCount = 1;
    private boolean copyToPrivate;

    private PhotoSelectorBuilder(Activity activity) {
        // Because of this cast, the activity passed to builder must be a FragmentActivity; any
        // other Activity throws ClassCastException here.
        this.activity = (FragmentActivity) activity;
    }

    public static PhotoSelectorBuilder builder(Activity activity) {
        return new PhotoSelectorBuilder(activity);
    }

    /** Photos are all the picker picks. */
    public PhotoSelectorBuilder mode(PhotoConfig.Mode mode) {
        return this;
    }

    public PhotoSelectorBuilder maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PhotoSelectorBuilder minCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public PhotoSelectorBuilder isCopyToPrivate(boolean copyToPrivate) {
        this.copyToPrivate = copyToPrivate;
        return this;
    }

    public void listener(OnSelectResultListener<List<SelectMediaEntity>> listener) {
        PickFragment fragment = new PickFragment();
        fragment.builder = this;
        fragment.listener = listener;
        // commitNow attaches the fragment synchronously. This matters because
        // startActivityForResult on a fragment that is not yet attached throws.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "photo_selector").commitNow();
        // Multiple selection is requested only when maxCount is above 1. The picker does not
        // enforce the cap; picked does.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        fragment.startActivityForResult(pick, REQUEST_PICK);
    }

    private List<SelectMediaEntity> picked(Intent data) throws IOException {
        List<Uri> uris = new ArrayList<>();
        // When ClipData is present it wins, and getData is read only when no ClipData came back.
        if (data.getClipData() != null) {
            // Items beyond maxCount are dropped. For example, with maxCount 3 and five pictures
            // chosen, only the first three URIs are kept.
            for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < maxCount; i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<SelectMediaEntity> result = new ArrayList<>();
        for (Uri uri : uris) {
            // A URI keeps its own path only when it is a file: URI and copyToPrivate is false. A
            // content: URI's path is not a readable file, so it is always copied.
            result.add(new SelectMediaEntity(copyToPrivate || !"file".equals(uri.getScheme()) ? copy(uri) : uri.getPath()));
        }
        // A pick that is too small returns an empty list, not a partial one. For example, with
        // minCount 2 and one picture, the listener gets an empty list.
        return result.size() < minCount ? new ArrayList<>() : result;
    }

    private String copy(Uri uri) throws IOException {
        // The name is picked_<current millis>_<last path segment of the URI>, written into
        // getFilesDir().
        File target = new File(activity.getFilesDir(), "picked_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        // try-with-resources closes both streams even when a read or write throws. The IOException
        // then propagates up to picked.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop. With a non-empty buffer it
            // never returns 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return target.getAbsolutePath();
    }

    /** Receives the system picker's answer for the builder. */
    public static class PickFragment extends Fragment {
        /**
         * Both fields are set by listener right after construction, before the fragment is
         * attached.
         */
        PhotoSelectorBuilder builder;
        OnSelectResultListener<List<SelectMediaEntity>> listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            List<SelectMediaEntity> result = new ArrayList<>();
            // A cancelled pick, another request code or missing data all leave the empty list. The
            // listener is still called once, with nothing in it.
            if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
                try {
                    result = builder.picked(data);
                } catch (IOException e) {
                    // One failed copy discards the whole pick, not just the failing picture.
                    result = new ArrayList<>();
                }
            }
            // Removal is scheduled on every path. commitAllowingStateLoss avoids an exception if
            // the activity's state was already saved when the result arrives.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            listener.onResult(result);
        }
    }
}
