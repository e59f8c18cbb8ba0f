/*
 * Robolectric tests for the question-and-answer composer, opened by its ARouter route with
 * isAnswer and an optional SquareListBean. Null means a new question, and a bean means an answer
 * to that question. Photos enter through crop results delivered straight to onActivityResult. Each
 * photo is uploaded at once, and its URL is appended to the activity's pathList. A published
 * question sends those URLs as imgUrl, joined with "|". The tests cover empty-input toasts,
 * removing photos before and during an upload, keeping photos after the video album is cancelled,
 * and an answer being saved as a comment on its question instead of as a post.
 */
package com.jalvivan.module_home.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.jalvivan.module_home.R;
import com.tank.libdatarepository.bean.SquareListBean;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PublishWtActivityTest {
    private MofangServer server;
    private PublishWtActivity activity;

    @Before
    public void setUp() {
        server = TestApp.fresh();
        TestApp.signIn("13800000061");
    }

    private void open(SquareListBean question) {
        ARouter.getInstance().build("/home/route/PUBLISH_WT_ACTIVITY")
                .withBoolean("isAnswer", question != null).withObject("squareListBean", question).navigation();
        activity = Robolectric.buildActivity(PublishWtActivity.class, TestApp.nextStarted()).setup().get();
    }

    private void publish() {
        // Runs 600 ms of looper time before tapping publish, so work posted by earlier steps has
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(R.id.tv_right).performClick();
    }

    /** A cropped photo comes back; answers the upload's URL. */
    private String crop(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), name.getBytes());
        int uploaded = server.files.size();
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(file)));
        TestApp.idleUntil(() -> activity.pathList.size() > uploaded);
        return activity.pathList.get(activity.pathList.size() - 1);
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void aQuestionIsPublishedWithItsRemainingPhotos() throws Exception {
        open(null);
        publish();
        assertEquals("请输入你的问题~~", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_title)).setText("三阶怎么还原顶层？");
        List<String> urls = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            urls.add(crop(name));
        }
        RecyclerView photos = activity.findViewById(R.id.recycler_view_choice_pic);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Deleting the photo at position 1 drops the second of three URLs, so the post must join
        // the first and third upload URLs.
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        publish();
        TestApp.idleUntil(activity::isFinishing);

        JsonObject post = server.posts.get(0);
        assertEquals("三阶怎么还原顶层？", post.get("content").getAsString());
        assertEquals(urls.get(0) + "|" + urls.get(2), post.get("imgUrl").getAsString());
        assertEquals(1, post.get("contentType").getAsInt());
    }

    @Test
    public void aPhotoRemovedWhileItUploadsIsNotPublished() throws Exception {
        open(null);
        ((EditText) activity.findViewById(R.id.et_title)).setText("二阶怎么入门？");
        String kept = crop("a.jpg");
        File late = new File(activity.getCacheDir(), "b.jpg");
        Files.write(late.toPath(), "b".getBytes());
        // The server answers the second upload only after the photo is removed.
        synchronized (server) {
            activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(late)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ((RecyclerView) activity.findViewById(R.id.recycler_view_choice_pic)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        }
        // Both files reach the server, but the late upload's answer must not bring back the
        // removed photo. settle runs before publishing so that answer has been handled.
        TestApp.idleUntil(() -> server.files.size() == 2);
        TestApp.settle();
        publish();
        TestApp.idleUntil(activity::isFinishing);
        // Only the first upload's URL is published, even though the server holds two files.
        assertEquals(kept, server.posts.get(0).get("imgUrl").getAsString());
    }

    @Test
    public void leavingTheVideoAlbumKeepsThePhotos() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(null);
        ((EditText) activity.findViewById(R.id.et_title)).setText("魔方怎么润滑？");
        String url = crop("a.jpg");
        activity.findViewById(R.id.tv_choice_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled result with request code 101 and no data follows the video choice. The photo
        // row must still be visible, and the photo still published with imgUrlType 0.
        activity.onActivityResult(101, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pic1).getVisibility());
        publish();
        TestApp.idleUntil(activity::isFinishing);
        assertEquals(url, server.posts.get(0).get("imgUrl").getAsString());
        assertEquals(0, server.posts.get(0).get("imgUrlType").getAsInt());
    }

    @Test
    public void anAnswerGoesToItsQuestion() {
        SquareListBean question = new SquareListBean();
        question.id = "Q7";
        question.content = "怎么练习盲拧？";
        open(question);
        // As an answer, the title field shows the question's content and is disabled. The answer
        // text goes in etcontent, which must not be empty.
        EditText title = activity.findViewById(R.id.et_title);
        assertEquals("怎么练习盲拧？", title.getText().toString());
        assertFalse(title.isEnabled());
        publish();
        assertEquals("回答的内容不能为空哦~~", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.etcontent)).setText("先学会记忆编码");
        publish();
        TestApp.idleUntil(activity::isFinishing);
        // The answer is stored as a comment whose circleId is the question's id, and no post is
        // created.
        assertEquals("Q7", server.comments.get(0).get("circleId").getAsString());
        assertEquals("先学会记忆编码", server.comments.get(0).get("stDesc").getAsString());
        assertEquals(0, server.posts.size());
    }
}
