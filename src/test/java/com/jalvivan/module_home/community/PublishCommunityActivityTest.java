/*
 * Robolectric tests for the community post composer. A signed-in user with storage permissions
 * opens it through its ARouter route, waits for topics to load, picks topics and photos, and
 * publishes; the first post stored by the stub server is then checked. The helpers mirror user
 * steps. open waits for the topic list. topic scrolls to a topic cell and taps it. addPhoto writes
 * a real PNG and returns it as the picker's result through the add tile. publish types the text
 * and taps the publish button. The tests cover blank-text refusal, the three-topic limit, photo
 * removal and restoring a saved draft.
 */
package com.jalvivan.module_home.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.jalvivan.module_home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PublishCommunityActivityTest {
    private MofangServer server;
    private PublishCommunityActivity activity;

    @Before
    public void setUp() {
        server = TestApp.fresh();
        TestApp.signIn("13800000071");
        Application app = ApplicationProvider.getApplicationContext();
        // Both storage permissions are granted before the composer opens, so the photo-picking
        // steps run with them in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open() {
        ARouter.getInstance().build("/home/route/PUBLISH_ACTIVITY").navigation();
        activity = Robolectric.buildActivity(PublishCommunityActivity.class, TestApp.nextStarted()).setup().get();
        RecyclerView topics = activity.findViewById(R.id.recycler_topic);
        // Topics arrive asynchronously. The extra 100 ms lets their cells be laid out so view
        // holders can be found.
        TestApp.idleUntil(() -> topics.getAdapter().getItemCount() > 0);
        idle(100);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Scrolling first ensures the cell at the position is laid out, because
     * findViewHolderForAdapterPosition returns null otherwise. The 400 ms afterwards lets the
     * selection change run.
     */
    private void topic(int position) {
        RecyclerView topics = activity.findViewById(R.id.recycler_topic);
        topics.scrollToPosition(position);
        idle(100);
        topics.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.roots).performClick();
        idle(400);
    }

    /** Picks a new picture of the width through the add tile; answers its file. */
    private File addPhoto(int width) throws Exception {
        // The width goes into the file name, so each pick is a distinct file. The 4-pixel-high
        // bitmap's width lets a test tell the pictures apart once they are decoded.
        File picture = new File(activity.getCacheDir(), "pick" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(width, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView photos = activity.findViewById(R.id.recycler_photo);
        idle(100);
        // The add tile is the adapter's last item, so the last position is tapped to start the
        // picker.
        photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.iv_photo).performClick();
        idle(100);
        // The picker is started for a result. Its intent is answered with the file's URI, as if
        // the user had chosen that file.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle(100);
        return picture;
    }

    private View tile(int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_photo)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void publish(String text) {
        ((EditText) activity.findViewById(R.id.et_content)).setText(text);
        idle(600);
        activity.findViewById(R.id.tv_publish).performClick();
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void publishesTextTopicsAndAPhoto() throws Exception {
        open();
        topic(0);
        topic(1);
        TextView checked = ((RecyclerView) activity.findViewById(R.id.recycler_topic))
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content);
        // Selecting a topic changes its cell's GradientDrawable color. The second topic was
        // tapped, so its cell must carry the selected color.
        assertEquals(0xFFF4C7C7, ((GradientDrawable) checked.getBackground()).getColor().getDefaultColor());
        addPhoto(4);
        // After one pick, tile 0 shows the decoded 4-pixel-wide bitmap and the add tile has moved
        // behind it.
        Bitmap shown = ((BitmapDrawable) ((ImageView) tile(0).findViewById(R.id.iv_photo)).getDrawable()).getBitmap();
        assertEquals(4, shown.getWidth());
        publish("今天破了个人纪录");
        TestApp.idleUntil(activity::isFinishing);
        JsonObject post = server.posts.get(0);
        assertEquals("今天破了个人纪录", post.get("content").getAsString());
        // Tags are joined with "|" in the order the topics were picked, here positions 0 and 1.
        assertEquals("三阶魔方|盲拧", post.get("tags").getAsString());
        String url = post.get("imgUrl").getAsString();
        assertTrue(server.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void emptyTextIsRefusedAndAFourthTopicIsUndone() {
        open();
        // A single space counts as empty text.
        publish(" ");
        assertEquals("请输入要发布的内容", ShadowToast.getTextOfLatestToast());
        // Four taps keep only the first three topics; the fourth tap is undone, so the published
        // tags cover positions 0 to 2.
        for (int i = 0; i < 4; i++) {
            topic(i);
        }
        publish("四个话题");
        TestApp.idleUntil(activity::isFinishing);
        assertEquals("三阶魔方|盲拧|速拧", server.posts.get(0).get("tags").getAsString());
        // Without any photo the post is still sent, with an empty imgUrl.
        assertEquals("", server.posts.get(0).get("imgUrl").getAsString());
    }

    @Test
    public void aRemovedPhotoIsNotPublishedAndTheAddTileComesBack() throws Exception {
        open();
        File first = addPhoto(4);
        addPhoto(5);
        addPhoto(6);
        RecyclerView photos = activity.findViewById(R.id.recycler_photo);
        assertEquals(View.VISIBLE, tile(2).findViewById(R.id.iv_remove).getVisibility());
        // Each pick lands at position 0, so after widths 4, 5 and 6 the order is 6, 5, 4, then the
        // add tile. Removing tile 0 twice leaves the width-4 picture and the add tile.
        for (int i = 0; i < 2; i++) {
            tile(0).findViewById(R.id.iv_remove).performClick();
            idle(100);
        }
        assertEquals(2, photos.getAdapter().getItemCount());
        // Tile 1 is now the add tile, which hides its remove button.
        assertEquals(View.GONE, tile(1).findViewById(R.id.iv_remove).getVisibility());
        publish("只留一张");
        TestApp.idleUntil(activity::isFinishing);
        String url = server.posts.get(0).get("imgUrl").getAsString();
        // The uploaded bytes must equal the first picture's file, so only the surviving photo was
        // sent.
        assertArrayEquals(Files.readAllBytes(first.toPath()), server.files.get(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void aSavedDraftComesBack() throws Exception {
        open();
        ((EditText) activity.findViewById(R.id.et_content)).setText("草稿内容");
        topic(1);
        addPhoto(4);
        addPhoto(5);
        // Pressing back with unsent content shows a dialog, and choosing the save-draft action
        // finishes the screen.
        activity.onBackPressed();
        idle(100);
        TestApp.shownDialog().findViewById(R.id.tv_save_draft).performClick();
        assertTrue(activity.isFinishing());

        // Reopening restores the text, the chosen topic's label, and the two photos plus the add
        // tile, which makes three items.
        open();
        assertEquals("草稿内容", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());
        assertEquals("已选:盲拧", ((TextView) activity.findViewById(R.id.tv_topic_select)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_photo)).getAdapter().getItemCount());
        publish("草稿内容");
        TestApp.idleUntil(activity::isFinishing);
        assertEquals("盲拧", server.posts.get(0).get("tags").getAsString());
    }
}
