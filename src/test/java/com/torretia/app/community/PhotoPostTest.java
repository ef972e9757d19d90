package com.torretia.app.community;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torretia.app.R;
import com.torretia.app.activities.community.CommunityActivity;
import com.torretia.app.activities.community.CommunityReleaseActivity;
import com.torretia.library.imageselector.ImageSelector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/** Posting to the friends circle with photos, uploaded through the Qiniu SDK to the stand-in. */
public class PhotoPostTest extends AppTestBase {

    // A4-21 Post to the community with 2 photos: both are uploaded under their keys, the post names them, the feed shows it
    @Test
    public void a4_21_postWithPhotos() throws Exception {
        CommunityActivity community = circle();
        byte[][] photos = {"first photo".getBytes(), "second photo".getBytes()};
        ArrayList<String> picked = new ArrayList<>();
        for (byte[] photo : photos) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + picked.size() + ".jpg");
            Files.write(file.toPath(), photo);
            picked.add(file.getPath());
        }
        CommunityReleaseActivity release = release(community, "车展现场两张图", picked);

        release.findViewById(R.id.baseTextButton).performClick();
        // the SDK uploads on its own threads: the main looper runs until the post is sent
        for (int i = 0; i < 500 && !release.isFinishing(); i++) {
            settle();
            Thread.sleep(20);
        }
        Map<String, Object> post = backend.store.find("fc", "content", "车展现场两张图");
        assertNotNull(post);
        for (int i = 0; i < photos.length; i++) {
            Map<String, Object> upload = backend.store.find("uploads", "key", post.get("img" + (i + 1)));
            assertTrue(String.valueOf(post.get("img" + (i + 1))).startsWith("community/"));
            assertArrayEquals(photos[i], (byte[]) upload.get("bytes"));
        }

        shadowOf(community).receiveResult(release.getIntent(), 512, null);
        settle();
        RecyclerView feed = community.findViewById(R.id.communityLists);
        RecyclerView.ViewHolder item = feed.getAdapter().createViewHolder(feed, feed.getAdapter().getItemViewType(1));
        feed.getAdapter().bindViewHolder(item, 1);
        ViewGroup content = item.itemView.findViewById(R.id.itemContent);
        assertEquals("车展现场两张图", ((TextView) content.getChildAt(0)).getText().toString());
        ViewGroup images = item.itemView.findViewById(R.id.itemNineImages);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals(2, images.getChildCount());
    }

    // A4-21 A photo taken with the camera: the camera gets a content address it may write to, and the photo joins the post
    @Test
    public void a4_21_photoFromCamera() throws Exception {
        CommunityActivity community = circle();
        community.findViewById(R.id.baseTextButton).performClick();
        CommunityReleaseActivity release = follow(community);
        installCamera();
        RecyclerView grid = release.findViewById(R.id.releaseImages);
        int cells = grid.getAdapter().getItemCount();
        tap(grid, grid.getChildAt(grid.getChildCount() - 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.shot).performClick();
        assertEquals("content", takePhoto(release, "camera photo".getBytes()).getScheme());
        assertEquals(cells + 1, grid.getAdapter().getItemCount());
    }

    // A4-21 A photo that fails to upload stops the post however often publish is tapped; once it uploads, the post goes out
    @Test
    public void a4_21_failedUploadStopsThePost() throws Exception {
        File unreadable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "later.jpg");
        File readable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "now.jpg");
        Files.write(readable.toPath(), "now".getBytes());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(unreadable.getPath());
        picked.add(readable.getPath());
        CommunityReleaseActivity release = release(circle(), "重试后发布", picked);

        for (int attempt = 1; attempt <= 2; attempt++) {
            int uploaded = backend.store.table("uploads").size();
            release.findViewById(R.id.baseTextButton).performClick();
            for (int i = 0; i < 500 && backend.store.table("uploads").size() == uploaded; i++) {
                settle();
                Thread.sleep(20);
            }
            settle();
            assertNull(backend.store.find("fc", "content", "重试后发布"));
        }
        Files.write(unreadable.toPath(), "later".getBytes());
        release.findViewById(R.id.baseTextButton).performClick();
        for (int i = 0; i < 500 && !release.isFinishing(); i++) {
            settle();
            Thread.sleep(20);
        }
        assertNotNull(backend.store.find("fc", "content", "重试后发布"));
    }

    /** The friends circle, as user 1002 opens it. */
    private static CommunityActivity circle() {
        signIn("13900139000", "123456");
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        settle();
        return community;
    }

    /** The release screen opened from the circle, with the text typed and the files picked as photos from the gallery. */
    private static CommunityReleaseActivity release(CommunityActivity community, String text, ArrayList<String> picked) {
        community.findViewById(R.id.baseTextButton).performClick();
        CommunityReleaseActivity release = follow(community);
        ((EditText) release.findViewById(R.id.releaseContent)).setText(text);
        RecyclerView grid = release.findViewById(R.id.releaseImages);
        tap(grid, grid.getChildAt(grid.getChildCount() - 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
        Intent picker = shadowOf(release).getNextStartedActivity();
        shadowOf(release).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, picked));
        return release;
    }

    /** A tap (down, up) on a cell of the grid, which the grid's item-touch listener takes as an item click. */
    private static void tap(RecyclerView grid, View cell) {
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
