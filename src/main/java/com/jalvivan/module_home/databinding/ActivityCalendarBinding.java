/*
 * Binding for the calendar screen. The constructor looks up each view by ID once, and setView
 * connects clicks to CalendarActivity methods. inflate creates the root without a parent, so the
 * caller must pass getRoot() to setContentView. No clicks are wired until setView runs.
 */
package com.jalvivan.module_home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.activity.CalendarActivity;

/** Binding of activity_calendar.xml; its variable "view" takes the screen's clicks. */
public class ActivityCalendarBinding extends ViewDataBinding {
    public final View ivBack;
    public final View vLine;
    public final View llTime;
    public final TextView tvTime;
    public final TextView tvDate;
    public final TextView tvRemindState;
    public final TextView tvStatusTitle;
    public final CompoundButton switchRemind;
    public final CalendarView calendar;
    public final RecyclerView recyclerCalendar;
    public final ImageView ivStatusImg;
    public final View tvStudy;
    /**
     * This is kept only so getView can return it, because the listeners capture the argument
     * directly.
     */
    private CalendarActivity mView;

    protected ActivityCalendarBinding(View root) {
        super(root);
        // findViewById returns null for an ID the layout lacks, so every field depends on these
        // IDs existing in activity_calendar.xml.
        ivBack = root.findViewById(R.id.iv_back);
        vLine = root.findViewById(R.id.v_line);
        llTime = root.findViewById(R.id.ll_time);
        tvTime = root.findViewById(R.id.tv_time);
        tvDate = root.findViewById(R.id.tv_date);
        tvRemindState = root.findViewById(R.id.tv_remind_state);
        tvStatusTitle = root.findViewById(R.id.tv_status_title);
        switchRemind = root.findViewById(R.id.switch_remind);
        calendar = root.findViewById(R.id.calendar);
        recyclerCalendar = root.findViewById(R.id.recycler_calendar);
        ivStatusImg = root.findViewById(R.id.iv_status_img);
        tvStudy = root.findViewById(R.id.tv_study);
    }

    public static ActivityCalendarBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's own layout attributes from the XML are not applied until
        // something attaches it.
        return new ActivityCalendarBinding(inflater.inflate(R.layout.activity_calendar, null, false));
    }

    public CalendarActivity getView() {
        return mView;
    }

    public void setView(CalendarActivity view) {
        mView = view;
        tvStudy.setOnClickListener(v -> view.toStudy());
        // iv_pre and iv_next have no fields and are looked up again from the root. Calling setView
        // again replaces each listener, since a view holds only one click listener.
        getRoot().findViewById(R.id.iv_pre).setOnClickListener(v -> view.preCalendar());
        getRoot().findViewById(R.id.iv_next).setOnClickListener(v -> view.nextCalendar());
        tvRemindState.setOnClickListener(v -> view.goAddRemind());
    }
}
