/*
 * Shows with the simple class name as the tag, so findFragmentByTag with that name finds it.
 */
package com.tank.libdialogfragment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** A dialog the app shows with just its fragment manager. */
public class BaseDialogFragment extends DialogFragment {

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
