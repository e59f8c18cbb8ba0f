/*
 * Three fixed options on top of OptionsDialogFragment, with the tapped label going to toChoice. No
 * setter for current appears here, so nothing starts checked unless code in this package assigns
 * it.
 */
package com.jalvivan.module_home.community;

/** Picks the sex. */
public class ChoiceSexDialogFragment extends OptionsDialogFragment {
    private OnChoiceSexDialogListener listener;

    public interface OnChoiceSexDialogListener {
        void toChoice(String selectSex);
    }

    public ChoiceSexDialogFragment() {
        super("选择性别", "男", "女", "保密");
    }

    public void setOnReportListener(OnChoiceSexDialogListener listener) {
        this.listener = listener;
    }

    @Override
    void onChosen(String option) {
        listener.toChoice(option);
    }
}
