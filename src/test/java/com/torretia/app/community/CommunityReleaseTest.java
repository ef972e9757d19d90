/*
 * Tests for publishing to the community circle: the release screen is opened from the circle's
 * title button or built directly, text is typed into it, and publishing or the back key is then
 * checked against the store and the activity's finishing state. Signing in with the phone number
 * gives user 1002, as the stored createUserId confirms, while the no-argument signIn() gives a
 * user who, by the test's own comment, lacks a real name, and for that user the circle opens no
 * release screen.
 */
package com.torretia.app.community;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.community.CommunityActivity;
import com.torretia.app.activities.community.CommunityReleaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Posting to the friends circle (area community). */
public class CommunityReleaseTest extends AppTestBase {

    // A4-21 Post to the community: "发表" on the circle opens the release screen; the text post is stored
    @Test
    public void a4_21_postToCommunity() {
        signIn("13900139000", "123456");
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        settle();
        // The same baseTextButton id is the circle's publish entry here and, on the release
        // screen, the send button.
        community.findViewById(R.id.baseTextButton).performClick();
        CommunityReleaseActivity release = follow(community);
        ((EditText) release.findViewById(R.id.releaseContent)).setText("周末一起看车展");
        release.findViewById(R.id.baseTextButton).performClick();
        settle();
        // The stored post is found by its text, and its author id shows which account the phone
        // sign-in used.
        Map<String, Object> post = backend.store.find("fc", "content", "周末一起看车展");
        assertNotNull(post);
        assertEquals("1002", post.get("createUserId"));
        assertEquals(512, shadowOf(release).getResultCode());
        assertTrue(release.isFinishing());
    }

    // A4-21: the back key with text typed keeps it as a draft and leaves the screen
    @Test
    public void a4_21_backKeepsDraft() {
        signIn("13900139000", "123456");
        CommunityReleaseActivity release = Robolectric.buildActivity(CommunityReleaseActivity.class).setup().get();
        ((EditText) release.findViewById(R.id.releaseContent)).setText("周末一起看车展");
        // Back is pressed with text in the box; the screen finishes without posting, and a newly
        // built release screen shows the same text again as a draft.
        release.onBackPressed();
        assertTrue(release.isFinishing());
        release = Robolectric.buildActivity(CommunityReleaseActivity.class).setup().get();
        assertEquals("周末一起看车展", ((EditText) release.findViewById(R.id.releaseContent)).getText().toString());
    }

    // A4-21 rules: an empty post is refused on the screen; a user without real name is sent to complete the profile
    @Test
    public void a4_21_emptyPostAndRealNameGate() {
        signIn("13900139000", "123456");
        CommunityReleaseActivity release = Robolectric.buildActivity(CommunityReleaseActivity.class).setup().get();
        settle();
        // The table size is taken first, so the refused empty post can be shown to have added no
        // row.
        int before = backend.store.table("fc").size();
        release.findViewById(R.id.baseTextButton).performClick();
        settle();
        assertEquals("请输入你想说的或添加图片！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.promptContent)).getText().toString());
        assertEquals(before, backend.store.table("fc").size());

        signIn();
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        settle();
        community.findViewById(R.id.baseTextButton).performClick();
        // No activity is started; instead a prompt dialog shows the RealNameNeeds string from the
        // app's resources.
        assertNull(shadowOf(community).getNextStartedActivity());
        assertEquals(community.getString(R.string.RealNameNeeds),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.promptContent)).getText().toString());
    }
}
