/*
 * Fixed career options on top of OptionsDialogFragment; the tapped label reaches toChoiceSf.
 */
package com.jalvivan.module_home.community;

/** Picks the career (identity). */
public class ChoiceSfDialogFragment extends OptionsDialogFragment {
    private OnChoiceSfDialogListener listener;

    public interface OnChoiceSfDialogListener {
        void toChoiceSf(String selectSf);
    }

    public ChoiceSfDialogFragment() {
        super("选择身份", "学生", "老师", "上班族", "魔方爱好者", "其他");
    }

    public void setCareer(String career) {
        // This must run before the dialog is shown, because the checked row is read once when the
        // dialog is built.
        current = career;
    }

    public void setmOnChoiceSfDialogListener(OnChoiceSfDialogListener listener) {
        this.listener = listener;
    }

    @Override
    void onChosen(String option) {
        listener.toChoiceSf(option);
    }
}
