package com.jalvivan.module_home.viewmodel;

import com.jalvivan.module_home.view.CorrectionRecordView;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;

/** View model of the record screen, which makes no requests of its own. */
public class CorrectionRecordModel extends BaseViewModel<CorrectionRecordView> {
}
