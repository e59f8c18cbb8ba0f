/*
 * Builds a 24-hour time picker dialog that starts from the stored reminder time. On confirm it
 * saves the flag and time in MMKV before posting the event and calling the listener, so anything
 * reacting to either already reads the new values.
 */
package com.jalvivan.module_home.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.tank.libdialogfragment.BaseDialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks the time of the daily study reminder: stores it with the reminder on, posts 1027 so the
 * calendar shows it, and tells the listener.
 */
public class AddRemindDialogFragment extends BaseDialogFragment {
    private OnAddRemindListener listener;

    public interface OnAddRemindListener {
        void choose(int hour, int minute);
    }

    /**
     * Must be set before the user confirms, as the confirm handler calls it unconditionally.
     */
    public void setOnChooseTopicListener(OnAddRemindListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TimePicker picker = new TimePicker(requireContext());
        picker.setIs24HourView(true);
        // Defaults of 8 and 0 open the picker at 8:00 on first use; a stored 21 and 30 would open
        // it at 21:30.
        picker.setHour(MmkvUtils.get("REMIND_HOUR", 8));
        picker.setMinute(MmkvUtils.get("REMIND_MINUTE", 0));
        return new AlertDialog.Builder(requireContext())
                .setTitle("学习提醒时间")
                .setView(picker)
                .setPositiveButton("确定", (d, which) -> {
                    MmkvUtils.save("REMIND", true);
                    MmkvUtils.save("REMIND_HOUR", picker.getHour());
                    MmkvUtils.save("REMIND_MINUTE", picker.getMinute());
                    EventBus.getDefault().post(new EventEntity(1027));
                    listener.choose(picker.getHour(), picker.getMinute());
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
