/*
 * Robolectric tests for two home screens: the correction-record screen, whose tab strip and
 * ViewPager2 must follow each other, and the category detail screen, which reads title,
 * classifyType and misVideo from its intent. The category screen hosts a HomeClassifyPageFragment
 * and shows or hides an ad container depending on the current user's level. Each test first stores
 * a local UserInfoBean through user(), then builds the activity with Robolectric and idles the
 * main looper so posted UI work has run before anything is asserted. TestApp.fresh before and
 * TestApp.settle after bracket every test.
 */
package com.jalvivan.module_home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.angcyo.tablayout.DslTabLayout;
import com.galtalio.module_play_video.activity.VideoActivity;
import com.galtalio.module_play_video.view.MyJzvdStd;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.fragment.HomeClassifyPageFragment;
import com.tank.libdatarepository.bean.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class RecordAndCategoryTest {

    @Before
    public void setUp() {
        TestApp.fresh();
    }

    /**
     * Makes a user with type "0" and the given level the current user. The tests compare level 0,
     * under which the ad views stay hidden, with level 1, under which the category screen shows
     * its ad container.
     */
    private static void user(int level) {
        UserInfoBean user = new UserInfoBean();
        user.type = "0";
        user.level = level;
        UserInfoUtils.getInstance().setUserInfo(user);
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void recordTabsAndPagesStayInStep() {
        user(0);
        CorrectionRecordActivity activity = Robolectric.buildActivity(CorrectionRecordActivity.class).setup().get();
        DslTabLayout tab = activity.findViewById(R.id.tab);
        ViewPager2 pager = activity.findViewById(R.id.viewpager);
        // Clicking the second tab must move the pager. Idling lets the page change run before the
        // current item is read.
        tab.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // This checks the reverse direction: a pager change without animation must move the tab
        // selection back to index 0.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tab.getCurrentItemIndex());
        // With a level-0 user the record screen's ad view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void categoryPassesItsArgumentsAndAsksForABannerOnlyWithoutVip() {
        user(1);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ClassifyJumpDetailAcitity.class)
                .putExtra("title", "三阶教程").putExtra("classifyType", "53588").putExtra("misVideo", true);
        // setup() drives the activity to resumed, so the title, the ad container and the hosted
        // fragment can be read straight after.
        ClassifyJumpDetailAcitity activity = Robolectric.buildActivity(ClassifyJumpDetailAcitity.class, intent).setup().get();
        assertEquals("三阶教程", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_container).getVisibility());
        Bundle args = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getArguments();
        assertEquals("53588", args.getString("CLASSIFY_KEY"));
        // The default of true makes the check meaningful: the key must really be stored as false,
        // not merely absent.
        assertEquals(false, args.getBoolean("CLASSIFY_KEY_SHOW", true));
        assertEquals(true, args.getBoolean("ISVIDEO"));
        assertEquals(HomeClassifyPageFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getClass());

        // The same intent is rebuilt under a level-0 user. The ad container is now hidden, and the
        // back arrow finishes the activity.
        user(0);
        activity = Robolectric.buildActivity(ClassifyJumpDetailAcitity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ad_container).getVisibility());
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void theCategoryPageListsItsVideosAndPlaysATappedOne() {
        user(1);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ClassifyJumpDetailAcitity.class)
                .putExtra("title", "三阶入门").putExtra("classifyType", "1").putExtra("misVideo", true);
        ClassifyJumpDetailAcitity activity = Robolectric.buildActivity(ClassifyJumpDetailAcitity.class, intent).setup().get();
        // The fragment's root view is itself the RecyclerView, so its view is cast directly.
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        // The list fills asynchronously. Waiting for four items and then another 100 ms lets the
        // rows be laid out, since findViewHolderForAdapterPosition only finds laid-out rows.
        TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("三阶入门：第一层角块", ((TextView) row.findViewById(R.id.tv_video_name)).getText().toString());

        row.performClick();
        // Tapping the row starts VideoActivity. The captured intent is replayed into a real
        // VideoActivity to check that the player received this row's URL.
        Intent play = TestApp.nextStarted();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        MyJzvdStd player = video.findViewById(R.id.jzvd_std);
        assertEquals("https://media.example/v2.mp4", player.jzDataSource.getCurrentUrl().toString());
    }
}
