package com.torretia.app.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.torretia.app.R;
import com.torretia.app.activities.college.VideoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Watching a course video (A4-7). */
public class VideoTest extends CollegeTestBase {

    /** Opens a lesson as the collection list does (its id and collection name). */
    private static VideoDetailsActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class);
        intent.putExtra("liveId", id);
        intent.putExtra("name", "汽车金融入门");
        VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        settle();
        return video;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void a4_07_watchCourseVideo() {
        signIn();
        Map<String, Object> row = backend.store.find("videos", "id", "201");
        int views = Integer.parseInt(String.valueOf(row.get("lookNumber")));
        VideoDetailsActivity video = open("201");
        View page = video.getWindow().getDecorView();
        assertEquals("汽车金融入门第一课", text(page, R.id.liveDetailsVideoTitle));
        assertEquals("讲师 · 2026-12-01", text(page, R.id.liveDetailsDate));
        assertEquals(String.valueOf(views + 1), text(page, R.id.liveDetailsLookNum));
        assertEquals(String.valueOf(views + 1), row.get("lookNumber"));
        // it has a video: the player shows, not the cover
        assertEquals(View.VISIBLE, video.findViewById(R.id.liveDetailsVideo).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.imageVideo).getVisibility());
        // the lessons of its collection
        assertEquals("共2集>>", text(page, R.id.textViewNum));
    }

    /**
     * A paid lesson the user hasn't bought comes without its video address: it shows its cover and the details block
     * instead of the player. A VIP lesson plays for a member whose membership covers the college videos (学院视频VIP).
     */
    @Test
    public void a4_07_lessonWithoutVideoShowsCover() {
        signIn();
        VideoDetailsActivity video = open("202");
        assertEquals(View.GONE, video.findViewById(R.id.liveDetailsVideo).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.imageVideo).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.liveDetailsLl).getVisibility());

        Map<String, Object> lesson = backend.store.find("videos", "id", "202");
        lesson.put("isVip", "1");
        try {
            // a membership for product docking doesn't cover the lessons
            member("产品对接VIP");
            assertEquals(View.GONE, open("202").findViewById(R.id.liveDetailsVideo).getVisibility());
            member("学院视频VIP");
            video = open("202");
            JZVideoPlayerStandard player = video.findViewById(R.id.liveDetailsVideo);
            assertEquals(View.VISIBLE, player.getVisibility());
            assertEquals("http://app.service.example/videos/202.mp4", player.getCurrentUrl());
        } finally {
            lesson.put("isVip", "0");
            backend.store.table("vipMembers").clear();
        }
    }

    /** A lesson that is gone (its details answer unsuccessfully) still closes the loading dialog. */
    @Test
    public void a4_07_goneLessonClosesLoading() {
        signIn();
        open("299");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** User 1001 holds the named membership until the end of 2027. */
    private static void member(String vipName) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", "1001");
        row.put("vipName", vipName);
        row.put("vipStopTime", "2027-12-31 00:00:00");
        backend.store.insert("vipMembers", row);
    }
}
