/*
 * Robolectric tests that drive VideoActivity and VideoDetailActivity against MofangServer. setUp
 * starts a fresh server, signs a user in and registers this class with EventBus, so event collects
 * every posted code in codes. The After step settles pending work between tests. Each test checks
 * both the screen and the state the server keeps for the signed-in user.
 */
package com.galtalio.module_play_video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.galtalio.module_play_video.R;
import com.galtalio.module_play_video.view.MyJzvdStd;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private final List<Integer> codes = new ArrayList<>();
    private MofangServer server;

    @Subscribe
    public void event(EventEntity entity) {
        codes.add(entity.getCode());
    }

    @Before
    public void setUp() {
        server = TestApp.fresh();
        TestApp.signIn("13800000091");
        EventBus.getDefault().register(this);
    }

    private static String url(MyJzvdStd player) {
        return player.jzDataSource.getCurrentUrl().toString();
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void playsTheFirstVideoOfItsTypeAndGrantsTheMedalAfterTwentyMinutes() {
        // 1199 is one short of the 1200 asserted later, so a single step of watch time reaches it.
        MmkvUtils.save("KEY_WATCH_VIDEO_TIME", 1199L);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoActivity.class).putExtra("type", "1");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for the list to load the four videos of type 1 that the server holds.
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        MyJzvdStd player = activity.findViewById(R.id.jzvd_std);
        assertEquals("https://media.example/v1.mp4", url(player));
        assertEquals("三阶入门：底层十字", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Starting playback should lead to the server's shared mark, the time update, the posted
        // code and the medal dialog, which are checked in turn below.
        player.onStatePlaying();
        TestApp.idleUntil(() -> TestApp.shownDialog() != null);
        assertTrue(server.userOf(UserInfoUtils.getInstance().getToken()).has("shared"));
        assertEquals(1200L, MmkvUtils.get("KEY_WATCH_VIDEO_TIME", 0L));
        assertTrue(codes.contains(1041));
        TextView message = TestApp.shownDialog().findViewById(android.R.id.message);
        assertEquals("学习达人", message.getText().toString());
    }

    @Test
    public void detailStartsAtTheFirstUnwatchedLessonAndReportsItsEnd() {
        MmkvUtils.save("KEY_WATCH_VIDEO_TIME", 1199L);
        // The server's user record is edited directly; marking L1 watched makes the detail screen
        // open at the second lesson.
        JsonObject me = server.userOf(UserInfoUtils.getInstance().getToken());
        JsonArray watched = new JsonArray();
        watched.add("L1");
        me.add("watched", watched);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoDetailActivity.class)
                .putExtra("ParentId", "K1").putExtra("Study", true);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        MyJzvdStd player = activity.findViewById(R.id.jzvd_std);
        TextView title = activity.findViewById(R.id.tv_title);
        TestApp.idleUntil(() -> "第二课 第一层角块".equals(title.getText().toString()));
        assertEquals("https://media.example/v2.mp4", url(player));

        // Finishing the video reports it, so the server's watched list grows to two and the finish
        // dialog shows the lesson total.
        player.onStateAutoComplete();
        TestApp.idleUntil(() -> me.getAsJsonArray("watched").size() == 2 && TestApp.shownDialog() != null);
        TextView dialogTitle = TestApp.shownDialog().findViewById(R.id.tv_finish_title);
        TestApp.idleUntil(() -> "学完2课啦~".equals(dialogTitle.getText().toString()));
        // The left button moves on to the next lesson, which loads the third title.
        TestApp.shownDialog().findViewById(R.id.btn_left).performClick();
        TestApp.idleUntil(() -> "第三课 第二层棱块".equals(title.getText().toString()));
        assertEquals(9, server.seed().getAsJsonArray("videos").get(1).getAsJsonObject().get("viewTimes").getAsInt());

        // Playing the new lesson still raises the watch time to 1200, as on the list screen.
        player.onStatePlaying();
        TestApp.idleUntil(() -> MmkvUtils.get("KEY_WATCH_VIDEO_TIME", 0L) == 1200L);
    }

    @Test
    public void aCourseWithoutLessonsOpensWithoutACrash() {
        // Failures in posted main-thread work reach the thread's uncaught handler rather than the
        // test, so the handler is swapped to collect them. It is restored in finally so later
        // tests are not affected; K9 is a course with no lessons on the server.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoDetailActivity.class).putExtra("ParentId", "K9");
            Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
            TestApp.settle();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        // An empty list means nothing crashed while the screen loaded and settled.
        assertEquals(List.of(), crashes);
    }
}
