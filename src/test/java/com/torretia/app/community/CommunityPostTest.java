/*
 * Tests for the community post screens, run under Robolectric against the shared static backend
 * store: each test signs in, opens a notice list or a post detail screen, clicks through it and
 * then checks both the views and the rows in the store's tables. After each action that reads or
 * writes the backend, the test calls settle() before it reads a result. Tests that add rows to
 * shared tables take them out again, either right after the screen has loaded or in a finally
 * block, so later tests see the seeded data unchanged. The detail helper starts a post screen the
 * way the notices list does, and likesOf counts a post's likes straight from the store.
 */
package com.torretia.app.community;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.community.CommunityDetailActivity;
import com.torretia.app.activities.community.CommunityMessageActivity;
import com.torretia.library.base.IBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Community posts: the notices list, a post's detail, like, comment, delete (area community). */
public class CommunityPostTest extends AppTestBase {

    /** The detail screen of a post, started as the notices list starts it (extras id and url). */
    private static CommunityDetailActivity detail(String id) {
        // Both extras are set because the notices list starts the screen with them; url is left
        // empty here, so only the post id picks what loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class)
                .putExtra("id", id).putExtra("url", "");
        // setup() takes the activity through creation and resume, and settle() runs before the
        // screen is returned, so callers can assert on the loaded post right away.
        CommunityDetailActivity screen = Robolectric.buildActivity(CommunityDetailActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    // A4-20 Read community interaction notices; a row opens the post (A4-14 start)
    @Test
    public void a4_20_readNotices() {
        signIn();
        // The unread counter is set to 1 first, so the later check for 0 shows that opening the
        // notice list reset it.
        IBase.communityMessageNum = 1;
        // The row map is edited in place, so the list has to bind a notice whose commenter avatar
        // is null; the edit is not undone afterwards.
        backend.store.find("fcNotices", "id", "5001").put("commentHeadImg", null); // a commenter without an avatar
        CommunityMessageActivity notices = Robolectric.buildActivity(CommunityMessageActivity.class).setup().get();
        settle();
        ListView list = notices.findViewById(R.id.communityMessages);
        // Footer views are subtracted, so only notice rows are counted; the single notice is
        // expected.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(0, IBase.communityMessageNum);
        // Clicking row 0 should start the detail screen for post 2003, the same id a4_14_viewPost
        // opens.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(notices).getNextStartedActivity();
        assertEquals(CommunityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2003", next.getStringExtra("id"));
    }

    // A4-14 View a community post: author, content, comments, delete button on an own post
    @Test
    public void a4_14_viewPost() {
        signIn();
        CommunityDetailActivity screen = detail("2003");
        assertEquals("大家好，我是新人", ((TextView) screen.findViewById(R.id.communityDetailContent)).getText().toString());
        // Post 2003 belongs to the signed-in user, so the delete button shows; post 2001 below has
        // a different author and its delete button is GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.communityDetailDelete).getVisibility());
        ListView comments = screen.findViewById(R.id.communityDetailComments);
        assertEquals(1, comments.getAdapter().getCount());
        CommunityDetailActivity other = detail("2001");
        assertEquals("车贷小王", ((TextView) other.findViewById(R.id.communityDetailName)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.communityDetailDelete).getVisibility());
    }

    // A4-14 A job post with no salary band set opens, without the band
    @Test
    public void a4_14_viewJobPostWithoutSalary() {
        signIn();
        Map<String, Object> post = new HashMap<>();
        post.put("createUserId", "1002");
        // Type 10 makes a job post: position, company and city are set, but no salary fields are.
        post.put("type", 10);
        post.put("content", "招聘风控专员");
        post.put("jobPosition", "风控专员");
        post.put("jobCompanyName", "示例金融");
        post.put("jobCity", "杭州市");
        // insert returns the stored row with its new id, and the screen is opened from that id
        // before the row is removed.
        CommunityDetailActivity screen = detail(String.valueOf(backend.store.insert("fc", post).get("id")));
        // The row is removed once the screen has loaded, so other tests never see it; the
        // assertion reads the view that was already bound.
        backend.store.table("fc").remove(post);
        // Only the salary label shows, with nothing after its colon, so a missing band neither
        // stops the screen nor fills in a value.
        assertEquals("薪资待遇：", ((TextView) screen.findViewById(R.id.itemIDoCost)).getText().toString());
    }

    // A4-15 Like / unlike a post from the operation popup
    @Test
    public void a4_15_likeAndUnlike() {
        signIn();
        CommunityDetailActivity screen = detail("2002");
        // Each click on the operation view shows a fresh popup, so it is fetched as the latest
        // popup window rather than kept from before.
        screen.findViewById(R.id.communityDetailOperation).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView good = popup.getContentView().findViewById(R.id.itemGood);
        // The label reads the like text before liking; after the like the next popup shows the
        // cancel text instead.
        assertEquals("赞", good.getText().toString());
        good.performClick();
        settle();
        assertEquals(1, likesOf("2002"));
        screen.findViewById(R.id.communityDetailOperation).performClick();
        good = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.itemGood);
        assertEquals("取消", good.getText().toString());
        good.performClick();
        settle();
        assertEquals(0, likesOf("2002"));
    }

    /**
     * Counts the fcLikes rows whose infoId matches; String.valueOf lets a numeric or a string
     * infoId compare equal, and a post with no likes gives 0.
     */
    private static int likesOf(String infoId) {
        int n = 0;
        for (Map<String, Object> like : backend.store.table("fcLikes")) {
            if (infoId.equals(String.valueOf(like.get("infoId")))) {
                n++;
            }
        }
        return n;
    }

    // A4-16 Comment on a post: the frequency check opens the box, the comment is stored and listed
    @Test
    public void a4_16_commentOnPost() {
        signIn();
        CommunityDetailActivity screen = detail("2001");
        ListView comments = screen.findViewById(R.id.communityDetailComments);
        // The count is taken before commenting, so the check is "one more" whatever comments were
        // seeded.
        int before = comments.getAdapter().getCount();
        // Tapping the hint runs the comment-frequency check, and only after settle() is the
        // comment box ready for text.
        screen.findViewById(R.id.communityDetailCommentHint).performClick();
        settle();
        ((EditText) screen.findViewById(R.id.communityDetailCommentContent)).setText("同喜同喜");
        screen.findViewById(R.id.communityDetailCommentRelease).performClick();
        settle();
        assertEquals(before + 1, comments.getAdapter().getCount());
        // The comment is looked up by its text in the ic_content column of fcComments.
        assertNotNull(backend.store.find("fcComments", "ic_content", "同喜同喜"));
    }

    // A4-16 rules: a frozen account gets its notice, and the day's comment limit keeps the comment box shut
    @Test
    public void a4_16_frozenAccountAndDailyLimit() {
        // User 1001 is frozen only while signIn() runs and is reset to "no" right after, yet the
        // notice is still expected, so the check depends on the state returned at sign-in.
        Map<String, Object> user = backend.store.find("users", "id", "1001");
        user.put("isFreeze", "yes");
        user.put("freezeContent", "账号已冻结");
        signIn();
        user.put("isFreeze", "no");
        CommunityDetailActivity screen = detail("2001");
        screen.findViewById(R.id.communityDetailCommentHint).performClick();
        settle();
        assertEquals("账号已冻结", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Signing in again picks up the reset, unfrozen account, so the second half tests only the
        // daily limit.
        signIn();
        // The time uses the same pattern as stored comment times, so the rows added below count as
        // today's.
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<Map<String, Object>> comments = backend.store.table("fcComments");
        List<Map<String, Object>> mine = new ArrayList<>();
        // Fifty comments by user 1001 dated now are added, enough that the daily limit is reached
        // before the box opens.
        for (int i = 0; i < 50; i++) {
            Map<String, Object> comment = new HashMap<>();
            comment.put("ic_createUserId", "1001");
            comment.put("ic_createTime", today);
            mine.add(comment);
        }
        comments.addAll(mine);
        // The try/finally removes the added comments even when an assertion fails, so later tests
        // see the seeded count.
        try {
            screen = detail("2001");
            screen.findViewById(R.id.communityDetailCommentHint).performClick();
            settle();
            assertEquals("今日评论次数已用完，明天再来吧", ShadowToast.getTextOfLatestToast());
            // The hint stays visible, which shows the comment box was never opened.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.communityDetailCommentHint).getVisibility());
        } finally {
            comments.removeAll(mine);
        }
    }

    // A4-18 Delete my own post after the confirmation
    @Test
    public void a4_18_deleteOwnPost() {
        signIn();
        Map<String, Object> post = new HashMap<>();
        post.put("createUserId", "1001");
        post.put("type", 1);
        post.put("content", "待删除");
        post.put("createTime", "2026-12-17 08:00:00");
        // The inserted post is owned by user 1001, the same user the frozen-account test edits
        // before calling signIn(), so the delete button is expected to show.
        String id = String.valueOf(backend.store.insert("fc", post).get("id"));
        CommunityDetailActivity screen = detail(id);
        screen.findViewById(R.id.communityDetailDelete).performClick();
        // Delete asks for confirmation first; promptOk on the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.promptOk).performClick();
        settle();
        assertNull(backend.store.find("fc", "id", id));
        assertTrue(screen.isFinishing());
        // After deleting, the screen finishes with result code 512, the same code the release
        // screen returns after it posts.
        assertEquals(512, shadowOf(screen).getResultCode());
    }
}
