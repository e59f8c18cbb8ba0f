package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for CalendarView (not served): a month grid of days; days in the scheme map are
 * marked ("1" green, "0" orange), a tapped day is selected and reported, and the month steps back
 * and forward, selecting a day of the new month.
 */
public class CalendarView extends LinearLayout {
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private int shownYear = today.get(java.util.Calendar.YEAR);
    private int shownMonth = today.get(java.util.Calendar.MONTH) + 1;
    private Map<String, Calendar> schemes = new HashMap<>();
    /**
     * Starts empty, so nothing is marked until a tap or a month step; the library starts with
     * today selected.
     */
    private String selected;
    private OnCalendarSelectListener listener;

    public interface OnCalendarSelectListener {
        /**
         * Never called here; the library calls it when a day outside its min and max range is
         * tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        render();
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes;
        render();
    }

    public void scrollToPre() {
        shownMonth--;
        if (shownMonth < 1) {
            shownMonth = 12;
            shownYear--;
        }
        render();
        post(this::selectInShownMonth);
    }

    public void scrollToNext() {
        shownMonth++;
        if (shownMonth > 12) {
            shownMonth = 1;
            shownYear++;
        }
        render();
        post(this::selectInShownMonth);
    }

    /** As the library does once a month step has settled: selects today in today's month, else the first. */
    private void selectInShownMonth() {
        boolean thisMonth = shownYear == getCurYear() && shownMonth == getCurMonth();
        select(day(thisMonth ? getCurDay() : 1), false);
    }

    private void render() {
        removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth - 1, 1);
        int lead = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int cell = 0; cell < lead + days; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                addView(week);
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 8, 0, 8);
            // Cells before the first day stay blank and the last week is not padded; by default
            // the library fills both with the neighbouring months' days.
            if (cell >= lead) {
                Calendar day = day(cell - lead + 1);
                text.setText(String.valueOf(day.getDay()));
                if ("1".equals(day.getScheme())) {
                    text.setBackgroundColor(Color.parseColor("#C8E6C9"));
                } else if ("0".equals(day.getScheme())) {
                    text.setBackgroundColor(Color.parseColor("#FFE0B2"));
                }
                if (day.toString().equals(selected)) {
                    text.setTypeface(Typeface.DEFAULT_BOLD);
                    text.setTextColor(Color.parseColor("#E36768"));
                }
                text.setOnClickListener(v -> select(day, true));
            }
            week.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private Calendar day(int dayOfMonth) {
        Calendar day = new Calendar();
        day.setYear(shownYear);
        day.setMonth(shownMonth);
        day.setDay(dayOfMonth);
        Calendar marked = schemes.get(day.toString());
        day.setScheme(marked == null ? null : marked.getScheme());
        return day;
    }

    private void select(Calendar day, boolean isClick) {
        selected = day.toString();
        render();
        if (listener != null) {
            listener.onCalendarSelect(day, isClick);
        }
    }
}
