package com.torretia.app.college;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.college.VideoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** A lesson without a video address shows its cover and the details block instead of the player. */
    @Test
    public void a4_07_lessonWithoutVideoShowsCover() {
        signIn();
        VideoDetailsActivity video = open("202");
        assertEquals(View.GONE, video.findViewById(R.id.liveDetailsVideo).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.imageVideo).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.liveDetailsLl).getVisibility());
    }
}
