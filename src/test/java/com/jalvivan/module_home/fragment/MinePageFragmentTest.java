/*
 * Robolectric tests for the mine page inside MainActivity, found through its refresh layout. A
 * device user sees the logged-out header and the VIP pitch. A phone user sees the name, level,
 * counts and medals taken from the stub server's user record. Pull-to-refresh signs the user in
 * again, and tool entries open their screens or the login. openPage waits for the medal list to
 * fill, which every test treats as the page having loaded. Server-side user edits are made before
 * the page opens, because the first load reads them.
 */
package com.jalvivan.module_home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.community.MyPostActivity;
import com.jalvivan.module_host.activity.MainActivity;
import com.tank.libdatarepository.bean.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class MinePageFragmentTest {
    private MofangServer server;

    @Before
    public void setUp() {
        server = TestApp.fresh();
    }

    private View openPage(Intent main) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View page = activity.findViewById(R.id.refresh_layout);
        RecyclerView medals = page.findViewById(R.id.xz_recycler_view);
        TestApp.idleUntil(() -> medals.getAdapter().getItemCount() > 0);
        return page;
    }

    private static String text(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void deviceUserSeesTheLoggedOutHeader() {
        View page = openPage(TestApp.signIn(null));
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_no_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.container_login).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_vip).getVisibility());
        assertEquals("开通会员享受会员八大权益", text(page, R.id.tv_vip_desc));
    }

    @Test
    public void phoneUserSeesNameLevelCountsAndFourMedals() {
        Intent main = TestApp.signIn("13800000002");
        JsonObject user = server.userOf(UserInfoUtils.getInstance().getToken());
        // With 250 points the page is expected to show LV2 and "x250". The two fans and the one
        // follow added below give the counts "2 粉丝" and "1 关注".
        user.addProperty("points", 250);
        JsonArray fans = new JsonArray();
        fans.add("1001");
        fans.add("1002");
        user.add("fans", fans);
        user.getAsJsonArray("follows").add("1003");

        View page = openPage(main);
        // Level and counts come from two requests that answer in either order.
        TestApp.idleUntil(() -> text(page, R.id.tv_level).equals("LV2")
                && text(page, R.id.tv_follows).equals("1 关注") && text(page, R.id.tv_fans).equals("2 粉丝"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_login).getVisibility());
        assertEquals(user.get("nickName").getAsString(), text(page, R.id.tv_name));
        assertEquals("x250", text(page, R.id.tv_lk_count));
        RecyclerView medals = page.findViewById(R.id.xz_recycler_view);
        assertEquals(4, medals.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.tv_xz_no_data).getVisibility());
        // Medal totals are also kept in MMKV, read with a default of 0: five under
        // KEY_MEDAL_TOTAL_COUNT and ten under KEY_MEDAL_LKDR_COUNT.
        assertEquals(5, MmkvUtils.get("KEY_MEDAL_TOTAL_COUNT", 0));
        assertEquals(10, MmkvUtils.get("KEY_MEDAL_LKDR_COUNT", 0));
    }

    @Test
    public void pullToRefreshLogsInAgain() {
        View page = openPage(TestApp.signIn("13800000003"));
        String firstToken = UserInfoUtils.getInstance().getToken();
        // The page's root is the SwipeRefreshLayout. Its private mListener is read by reflection
        // and invoked, after the spinner is switched on, so the end of the refresh can be awaited.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page;
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        TestApp.idleUntil(() -> !refresh.isRefreshing());
        // The token is new, but the server still has one user with the same account, so the
        // refresh signed the same account in again.
        assertNotEquals(firstToken, UserInfoUtils.getInstance().getToken());
        assertEquals(1, server.users.size());
        assertEquals("13800000003", UserInfoUtils.getInstance().getLocalUserInfo().account);
    }

    @Test
    public void aFailedSignInEndsTheRefresh() {
        View page = openPage(TestApp.signIn("13800000004"));
        UserInfoBean stored = UserInfoUtils.getInstance().getLocalUserInfo();
        // The stored account is changed so the refresh's sign-in fails. The only check is that the
        // spinner still stops.
        stored.account = "99";
        UserInfoUtils.getInstance().saveUserInfoToLocal(stored);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page;
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        TestApp.idleUntil(() -> !refresh.isRefreshing());
    }

    @Test
    public void toolEntriesOpenTheirScreensOrTheLogin() {
        // The login route is redirected to a probe activity, so a started login can be recognized
        // by its class.
        TestApp.probeRoute("/usermodule/route/USER_LOGIN");
        View page = openPage(TestApp.signIn(null));
        RecyclerView tools = page.findViewById(R.id.tools_recycler_view);
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(TestApp.ProbeActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());

        // Setting the in-memory user's type to "0" makes the same entry open MyPostActivity
        // instead of the login. The one-second idle separates the two taps.
        UserInfoUtils.getInstance().getUserInfo().type = "0";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(MyPostActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }
}
