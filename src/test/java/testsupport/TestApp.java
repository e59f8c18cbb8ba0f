/*
 * Shared helpers for the tests. fresh() puts process-wide singletons back as a new process has
 * them, using reflection on private fields, then re-inits ARouter and resets the one server. The
 * server is started on first use, and its address goes into a system property. settle() waits
 * until network calls and the main looper stay quiet, then restarts RxJava's schedulers and tears
 * down Glide. nextStarted, signIn and idleUntil all poll the paused main looper, because answers
 * arrive on other threads.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.jalvivan.libbasecoreui.BaseApplication;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.jalvivan.libbasecoreui.utils.QuickClickUtils;
import com.jalvivan.module_host.activity.SplashActivity;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.manager.RepositoryManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jzvd.Jzvd;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubserver.MofangServer;

/**
 * What every test starts from: the stub server (started once on a free port, the app's server
 * setting pointed at it) back at its seed, and the app's process-wide state as a new process has
 * it (no user in memory, a new EventBus, ARouter on this test's application).
 */
public final class TestApp {
    /**
     * Static, so later fresh() calls reuse the same server and port; fresh is synchronized so only
     * one server gets created.
     */
    private static MofangServer server;

    private TestApp() {
    }

    /** The running server, back at its seed. */
    public static synchronized MofangServer fresh() {
        // Clears the in-memory user, so no token from an earlier test is used.
        UserInfoUtils.getInstance().setUserInfo(null);
        BaseApplication.Companion.setTASK_TYPE(null);
        try {
            // With defaultInstance nulled, the next EventBus.getDefault() builds a new bus with no
            // subscribers from earlier tests.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ARouter.init skips its work once hasInit is true, so this reset makes the init below
            // bind to this test's application.
            Field routerInit = ARouter.class.getDeclaredField("hasInit");
            routerInit.setAccessible(true);
            routerInit.setBoolean(null, false);
            Field lastClick = QuickClickUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            // Makes the first click in a test never count as too quick. Any interval computed as
            // now minus this stays positive: with now near 1.7e12 ms, now - MIN_VALUE/2 is about
            // 4.6e18, under Long.MAX_VALUE, while now - MIN_VALUE would wrap negative.
            lastClick.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing private field fails the test at its start.
            throw new IllegalStateException(e);
        }
        ARouter.init(ApplicationProvider.getApplicationContext());
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port; url() then carries it.
                server = new MofangServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
            // Set only when the server is first created; later calls keep the same address.
            System.setProperty("mofang.server", server.url());
        }
        // Runs on every call, so each test sees the server's seed data whether or not it just
        // started.
        server.reset();
        return server;
    }

    /**
     * Ends what the test's screens started (the player's timer, requests, image loads, Rx
     * countdowns) while the test still runs. A callback that came later would run in the next
     * test's start, where Robolectric runs the main looper before that test's application exists.
     */
    public static void settle() {
        Jzvd.releaseAllVideos();
        OkHttpClient client;
        try {
            // Reads RepositoryManager's private retrofit to reach the OkHttpClient behind it; null
            // when no request has been set up yet, in which case only the looper is watched.
            Field retrofit = RepositoryManager.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            Retrofit built = (Retrofit) retrofit.get(RepositoryManager.getInstance());
            client = built == null ? null : (OkHttpClient) built.callFactory();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        long end = System.currentTimeMillis() + 10_000;
        int quiet = 0;
        // quiet counts polls in a row with no running call and an idle looper. Traced: busy, then
        // three quiet polls gives 0, 1, 2, 3 and ends after about 60 ms. Unlike idleUntil, the
        // ten-second deadline ends the loop without failing.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            boolean busy = (client != null && client.dispatcher().runningCallsCount() > 0)
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Shutting down drops pending Rx work such as countdowns; start() brings the schedulers
        // back for the next test.
        Schedulers.shutdown();
        Schedulers.start();
        Glide.tearDown();
        // Runs callbacks that the teardown itself posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Routes a path that no screen of this app has to a probe, so a test sees navigation to it. */
    public static void probeRoute(String path) {
        // Traced: "/user/login" splits into "", "user", "login", so the group is "user"; a path
        // without a slash throws ArrayIndexOutOfBoundsException.
        String group = path.split("/")[1];
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put(path,
                RouteMeta.build(RouteType.ACTIVITY, ProbeActivity.class, path, group, null, -1, Integer.MIN_VALUE)));
    }

    /** Waits for the next screen the app starts and answers its intent. */
    public static Intent nextStarted() {
        Application app = ApplicationProvider.getApplicationContext();
        // peek leaves the intent in place; getNextStartedActivity then removes it, so the next
        // call waits for the following screen.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Starts the app as a user who consented before: with a phone account stored it logs in with
     * it, else as the device. Answers the main screen's intent once the user is stored.
     */
    public static Intent signIn(String phone) {
        MmkvUtils.save("KEY_PRIVACY", true);
        // A null phone stores no user, so the splash logs in with the device; a phone is stored as
        // type "0", which the splash test maps to an account login.
        if (phone != null) {
            UserInfoBean stored = new UserInfoBean();
            stored.type = "0";
            stored.account = phone;
            UserInfoUtils.getInstance().saveUserInfoToLocal(stored);
        }
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return nextStarted();
    }

    /** The dialog on top: the last shown that still shows. */
    public static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the last shown back to the first and returns the first still showing; null
        // when none shows.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The screen a probed route starts. */
    public static class ProbeActivity extends Activity {
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        // Fails the test after ten seconds. The final idle() runs whatever the step that made the
        // condition true posted, even when the condition holds at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
