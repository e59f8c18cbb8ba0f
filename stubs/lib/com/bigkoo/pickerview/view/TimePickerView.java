package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Replacement for Android-PickerView's time picker (not served): the builder's layout with a date
 * picker on top, in a dialog; returnData hands the picked day to the listener.
 */
public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final View view;
    private final DatePicker picker;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        view = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        picker = new DatePicker(builder.context);
        picker.updateDate(builder.date.get(Calendar.YEAR), builder.date.get(Calendar.MONTH), builder.date.get(Calendar.DAY_OF_MONTH));
        if (builder.start != null) {
            picker.setMinDate(builder.start.getTimeInMillis());
            picker.setMaxDate(builder.end.getTimeInMillis());
        }
        ((ViewGroup) view).addView(picker, 0);
        builder.customListener.customLayout(view);
        dialog = new Dialog(builder.context);
        dialog.setContentView(view);
    }

    public void returnData() {
        Calendar picked = Calendar.getInstance();
        // Only the date is set, so the Date keeps the current time of day; the library builds it
        // from its wheels.
        picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        builder.listener.onTimeSelect(picked.getTime(), view);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
