/*
 * Robolectric tests for the profile editor. Each test signs in a phone user, opens MainActivity,
 * and taps the profile header to reach EditUserActivity. It then registers itself on the default
 * EventBus to record the codes of posted EventEntity objects. Edits are made the way a user makes
 * them: through the separate name screen, list dialogs for sex, age and career, a text field for
 * hobby, and a crop result for the avatar. After saving, the tests check the stub server's user
 * JsonObject, the local user and the recorded codes. The server and that user object are kept in
 * fields because assertions read them after the save.
 */
package com.jalvivan.module_home.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.module_home.R;
import com.jalvivan.module_host.activity.MainActivity;
import com.yalantis.ucrop.UCrop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class EditUserActivityTest {
    /**
     * Holds the codes of every EventEntity posted after registration. A successful save is
     * expected to add LOGIN_SUCCESS.
     */
    private final List<Integer> codes = new ArrayList<>();
    private MofangServer server;
    private JsonObject me;
    private EditUserActivity activity;

    /**
     * This is the subscriber method EventBus finds on this instance once setUp registers it.
     */
    @Subscribe
    public void event(EventEntity entity) {
        codes.add(entity.getCode());
    }

    /** Opens the editor from the profile header, as a phone user. */
    @Before
    public void setUp() {
        server = TestApp.fresh();
        Intent main = TestApp.signIn("13800000051");
        me = server.userOf(UserInfoUtils.getInstance().getToken());
        // MainActivity is built and idled first because the editor is reached from its header's
        // click. The intent that click starts is then replayed into EditUserActivity.
        MainActivity page = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        idle();
        page.findViewById(R.id.container_login).performClick();
        activity = Robolectric.buildActivity(EditUserActivity.class, TestApp.nextStarted()).setup().get();
        // Registration comes last, so only events posted from here on are recorded.
        EventBus.getDefault().register(this);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Opens a row's choice dialog and picks an entry by index. performItemClick with a null view
     * passes the index as both position and id.
     */
    private void choose(int row, int option) {
        idle();
        activity.findViewById(row).performClick();
        idle();
        ((AlertDialog) TestApp.shownDialog()).getListView().performItemClick(null, option, option);
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void editAndSave() {
        assertEquals(me.get("nickName").getAsString(), ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
        idle();
        activity.findViewById(R.id.row_name).performClick();
        Intent nameIntent = TestApp.nextStarted();
        // The name screen is its own activity. Its save must reach the editor, because the
        // editor's later save is expected to send the new name.
        Activity nameScreen = Robolectric.buildActivity(EditUserNameActivity.class, nameIntent).setup().get();
        ((EditText) nameScreen.findViewById(R.id.et_name)).setText("魔方新人");
        nameScreen.findViewById(R.id.tv_save).performClick();
        // The assertions below fix the mapping: sex option 1 is saved as 2, age option 2 as "90后",
        // and career option 3 as "魔方爱好者".
        choose(R.id.row_sex, 1);
        choose(R.id.row_age, 2);
        choose(R.id.row_career, 3);
        ((EditText) activity.findViewById(R.id.et_love)).setText("盲拧");

        activity.findViewById(R.id.tv_save).performClick();
        TestApp.idleUntil(activity::isFinishing);
        assertEquals("魔方新人", me.get("nickName").getAsString());
        assertEquals(2, me.get("sex").getAsInt());
        assertEquals("90后", me.get("ageGroup").getAsString());
        assertEquals("魔方爱好者", me.get("career").getAsString());
        assertEquals("盲拧", me.get("hobby").getAsString());
        assertEquals("魔方新人", UserInfoUtils.getInstance().getLocalUserInfo().nickName);
        assertTrue(codes.contains(EventBusConstants.LOGIN_SUCCESS));
    }

    @Test
    public void aSexSetBackToPrivateIsSavedAsNone() {
        // Picking option 0 and then option 2, which is shown as "保密", must save sex 0 rather than
        // keep the earlier choice.
        choose(R.id.row_sex, 0);
        choose(R.id.row_sex, 2);
        assertEquals("保密", ((TextView) activity.findViewById(R.id.tv_sex)).getText().toString());
        activity.findViewById(R.id.tv_save).performClick();
        TestApp.idleUntil(activity::isFinishing);
        assertEquals(0, me.get("sex").getAsInt());
    }

    @Test
    public void anEmptyNameIsRefused() {
        // An EventEntity with code 1015 and an empty value is posted first. The save must then be
        // refused with a toast, and the screen must stay open.
        EventBus.getDefault().post(new EventEntity(1015, ""));
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("昵称不能为空~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theCropIsUploadedAndSavedAsTheAvatar() throws Exception {
        File crop = new File(activity.getCacheDir(), "crop.jpg");
        byte[] picture = {1, 2, 3, 4, 5};
        Files.write(crop.toPath(), picture);
        // The crop result is delivered directly, pointing at a five-byte file in the cache
        // directory.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(crop)));
        // The save sends imageUrl, which the upload's answer sets.
        TestApp.idleUntil(() -> ReflectionHelpers.<String>getField(activity, "imageUrl").startsWith(server.url() + "files/"));
        idle();
        activity.findViewById(R.id.tv_save).performClick();
        TestApp.idleUntil(activity::isFinishing);
        // The URL's last path segment is the key under which the stub server kept the upload, so
        // the stored bytes must equal the five bytes written.
        String url = me.get("headImgUrl").getAsString();
        assertTrue(url.startsWith(server.url() + "files/"));
        assertArrayEquals(picture, server.files.get(url.substring(url.lastIndexOf('/') + 1)));
    }
}
