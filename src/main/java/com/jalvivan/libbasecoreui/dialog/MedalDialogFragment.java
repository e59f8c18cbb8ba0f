/*
 * Dialog fragment that shows a medal's cover image, a fixed title and the given text, with one
 * button that closes it. setData must be called before show, because onCreateDialog reads both
 * fields when it builds the dialog.
 */
package com.jalvivan.libbasecoreui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.jalvivan.libbasecoreui.R;
import com.tank.libdialogfragment.BaseDialogFragment;

/** Shows a medal the user just earned. */
public class MedalDialogFragment extends BaseDialogFragment {
    private String coverImgUrl;
    private String content;

    public void setData(String coverImgUrl, String content) {
        this.coverImgUrl = coverImgUrl;
        this.content = content;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView cover = new ImageView(requireContext());
        // Glide loads asynchronously into the ImageView and is tied to this fragment's lifecycle.
        // A failed load shows the ic_image_error drawable.
        Glide.with(this).load(coverImgUrl).error(R.mipmap.ic_image_error).into(cover);
        return new AlertDialog.Builder(requireContext())
                .setTitle("恭喜获得勋章")
                .setView(cover)
                .setMessage(content)
                .setPositiveButton("知道了", null)
                .create();
    }
}
