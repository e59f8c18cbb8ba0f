/*
 * Checks the study calendar screen against the stub server's data for a signed-in user: today's
 * highlight, entries for a chosen day, month navigation, a lesson finished on the video screen
 * showing on today, and the daily reminder. setUp opens the screen and waits until both the status
 * title and the list models are loaded. cell() locates a day's view by its text inside the
 * calendar's week rows. Several tests depend on the current date and handle the month boundary
 * themselves.
 */
package com.jalvivan.module_home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.AlarmClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.drake.brv.BindingAdapter;
import com.galtalio.module_play_video.activity.VideoDetailActivity;
import com.galtalio.module_play_video.view.MyJzvdStd;
import com.google.gson.JsonElement;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.jalvivan.module_home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
    private MofangServer server;
    private CalendarActivity activity;

    @Before
    public void setUp() {
        server = TestApp.fresh();
        TestApp.signIn("13800000081");
        activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        RecyclerView studies = activity.findViewById(R.id.recycler_calendar);
        // Both parts of the condition are needed: the status text and the adapter models are
        // filled in separately, and the models must not be null before rows are read.
        TestApp.idleUntil(() -> "今日学习计划未完成".equals(text(R.id.tv_status_title))
                && ((BindingAdapter) studies.getAdapter()).getModels() != null);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The calendar's cell for a day of the shown month. */
    private TextView cell(int day) {
        ViewGroup calendar = activity.findViewById(R.id.calendar);
        for (int w = 0; w < calendar.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) calendar.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                if (String.valueOf(day).equals(cell.getText().toString())) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void todayAndThePickedDayShowTheirEntries() {
        LocalDate today = LocalDate.now();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_study).getVisibility());
        // Today's cell is marked with an ARGB background color of 0xFFFFE0B2.
        assertEquals(0xFFFFE0B2, ((ColorDrawable) cell(today.getDayOfMonth()).getBackground()).getColor());

        LocalDate yesterday = today.minusDays(1);
        // On the first of a month, yesterday belongs to the previous month, so the calendar steps
        // back before clicking its cell.
        if (yesterday.getMonthValue() != today.getMonthValue()) {
            activity.findViewById(R.id.iv_pre).performClick();
        }
        cell(yesterday.getDayOfMonth()).performClick();
        RecyclerView studies = activity.findViewById(R.id.recycler_calendar);
        TestApp.idleUntil(() -> studies.getAdapter().getItemCount() == 2);
        // Gives the RecyclerView time to bind its rows before view holders are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("今日学习计划已完成~", text(R.id.tv_status_title));
        View first = studies.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("三阶入门", ((TextView) first.findViewById(R.id.tv_item_one_studying_title)).getText().toString());
        assertEquals("底层十字:入门课", ((TextView) first.findViewById(R.id.tv_item_one_studying_content)).getText().toString());
        assertEquals("进度:已学3/10节", ((TextView) first.findViewById(R.id.tv_item_one_studying_progress)).getText().toString());
        assertEquals("1.2万人在学", ((TextView) first.findViewById(R.id.tv_item_one_studying_foucs_sum)).getText().toString());
    }

    @Test
    public void aMonthWithoutAnEntryForTodayShowsNoPlanToday() {
        LocalDate today = LocalDate.now();
        for (JsonElement event : server.userOf(UserInfoUtils.getInstance().getToken()).getAsJsonArray("events")) {
            if (today.toString().equals(event.getAsJsonObject().get("studyDate").getAsString())) {
                // Every event dated today is moved to the 1st, or to the 2nd when today is the
                // 1st. For example, on the 15th an entry moves to the 1st, so nothing remains for
                // today.
                event.getAsJsonObject().addProperty("studyDate", today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1).toString());
            }
        }
        // A new activity is needed because the first one loaded before the edit.
        activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        TestApp.idleUntil(() -> !text(R.id.tv_status_title).isEmpty());
        assertEquals("当日无计划哦~", text(R.id.tv_status_title));
    }

    @Test
    public void aLessonFinishedOnTheVideoScreenShowsOnToday() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoDetailActivity.class)
                .putExtra("ParentId", "K1").putExtra("Study", true);
        // The Study extra puts the video screen in study mode, and ParentId selects the course
        // whose recommended list has four lessons.
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        RecyclerView recommended = video.findViewById(R.id.recycler_view_layout);
        TestApp.idleUntil(() -> recommended.getAdapter().getItemCount() == 4);
        // The row is scrolled into view first, because its view holder does not exist until it has
        // been laid out.
        recommended.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        recommended.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Calls the player's completion handler directly, as if the video had reached its end.
        video.<MyJzvdStd>findViewById(R.id.jzvd_std).onStateAutoComplete();
        TestApp.idleUntil(() -> TestApp.shownDialog() != null
                && "学完1课啦~".equals(((TextView) TestApp.shownDialog().findViewById(R.id.tv_finish_title)).getText().toString()));

        activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        RecyclerView studies = activity.findViewById(R.id.recycler_calendar);
        // The calendar opened afterwards shows one entry for today, with progress 1 of 4 lessons.
        TestApp.idleUntil(() -> studies.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View today = studies.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("三阶入门", ((TextView) today.findViewById(R.id.tv_item_one_studying_title)).getText().toString());
        assertEquals("第三课 第二层棱块", ((TextView) today.findViewById(R.id.tv_item_one_studying_content)).getText().toString());
        assertEquals("进度:已学1/4节", ((TextView) today.findViewById(R.id.tv_item_one_studying_progress)).getText().toString());
    }

    @Test
    public void aMonthStepSelectsADayOfThatMonth() {
        // Stepping back a month selects a day of that month, which has no entries, yet the list
        // view stays visible.
        activity.findViewById(R.id.iv_pre).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当日无计划哦~", text(R.id.tv_status_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_calendar).getVisibility());
    }

    @Test
    public void theArrowsStepAcrossTheYearEnd() {
        LocalDate today = LocalDate.now();
        // Clicks once for each month from the current one through 12. In October that is three
        // clicks, 10, 11 and 12, which lands on January of next year.
        for (int month = today.getMonthValue(); month <= 12; month++) {
            activity.findViewById(R.id.iv_next).performClick();
        }
        assertEquals((today.getYear() + 1) + "年1月", text(R.id.tv_date));
        activity.findViewById(R.id.iv_pre).performClick();
        assertEquals(today.getYear() + "年12月", text(R.id.tv_date));
    }

    @Test
    public void theReminderSwitchSetsADailyAlarmAtTheStoredTime() {
        // The stored hour and minute are read when the switch is turned on.
        MmkvUtils.save("REMIND_HOUR", 7);
        MmkvUtils.save("REMIND_MINUTE", 5);
        ((CompoundButton) activity.findViewById(R.id.switch_remind)).setChecked(true);
        assertTrue(MmkvUtils.get("REMIND", false));
        // Single digits are zero-padded, so 7 and 5 show as 07:05.
        assertEquals("07:05", text(R.id.tv_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_time).getVisibility());
        // Turning the switch on starts the system set-alarm Intent with the stored hour and
        // minutes as extras.
        Intent alarm = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(5, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
    }
}
