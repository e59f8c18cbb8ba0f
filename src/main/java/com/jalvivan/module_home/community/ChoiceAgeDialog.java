/*
 * A fixed set of age-group options on top of OptionsDialogFragment; the tapped label is passed to
 * the listener's toChoiceSf.
 */
package com.jalvivan.module_home.community;

/** Picks the age group. */
public class ChoiceAgeDialog extends OptionsDialogFragment {
    private OnChoiceAgeDialogListener listener;

    public interface OnChoiceAgeDialogListener {
        void toChoiceSf(String selectAge);
    }

    public ChoiceAgeDialog() {
        super("选择年龄段", "10后", "00后", "90后", "80后", "70后", "其他");
    }

    public void setAge(String age) {
        // A value that matches no option by equals leaves nothing checked when the dialog opens.
        current = age;
    }

    public void setmOnChoiceSfDialogListener(OnChoiceAgeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    void onChosen(String option) {
        listener.toChoiceSf(option);
    }
}
