package com.jalvivan.module_home.fragment;

import androidx.fragment.app.Fragment;

/** A page the app shows; its content is not part of this app's code. */
public class WorldRecordFragment extends Fragment {
}
