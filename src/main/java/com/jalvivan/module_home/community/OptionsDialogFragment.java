/*
 * Base of the choice dialogs. Subclasses pass a title and labels to the constructor, may set
 * current, and receive the tapped label in onChosen.
 */
package com.jalvivan.module_home.community;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.tank.libdialogfragment.BaseDialogFragment;

import java.util.Arrays;

/** Picks one of a few options, the current one checked. */
abstract class OptionsDialogFragment extends BaseDialogFragment {
    private final String title;
    private final String[] options;
    /**
     * This is package-visible so subclasses can set it before the dialog is shown, and it is
     * matched by equals against the labels.
     */
    String current;

    OptionsDialogFragment(String title, String... options) {
        this.title = title;
        this.options = options;
    }

    abstract void onChosen(String option);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(options, Arrays.asList(options).indexOf(current), (d, which) -> {
                    onChosen(options[which]);
                    // The dialog is dismissed right after the callback, so one tap both picks an
                    // option and closes the dialog.
                    d.dismiss();
                })
                .create();
    }
}
