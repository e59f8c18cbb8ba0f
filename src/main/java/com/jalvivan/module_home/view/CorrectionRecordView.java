package com.jalvivan.module_home.view;

import com.tank.libcore.mvvm.view.BaseMVVMView;

/** The record screen; its view model answers nothing of its own. */
public interface CorrectionRecordView extends BaseMVVMView {
}
