/*
 * Robolectric tests that run the college and community screens against the stub backend, each
 * checking a single user-facing job. Every test seeds or edits rows in backend.store, signs in and
 * builds a screen from an Intent. It then clicks views and calls settle so pending work finishes,
 * and asserts on store rows, started intents, toasts or drawables. The A4-21 test also writes
 * static fields and the "share" preferences file, which other app code reads outside this class.
 */
package com.torretia.app.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.app.activities.college.VideoDetailsActivity;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.community.CommunityReleaseActivity;
import com.torretia.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** Slips of the college and community screens, each checked through the job it breaks. */
public class CollegeSlipsTest extends CollegeTestBase {

    /**
     * setup() takes the activity through create, start and resume; settle() then lets its first
     * backend requests finish before the caller reads any view.
     */
    private static <T extends android.app.Activity> T open(Class<T> type, String key, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, id);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /**
     * The user row is changed in the store before signIn runs; the like and release tests need a
     * real-name user.
     */
    private static void signInWithRealName() {
        backend.store.find("users", "id", "1001").put("isRealName", "yes");
        signIn();
    }

    // A4-8: after a recommended article was opened from an article and closed, a like goes to the first article
    @Test
    public void a4_08_likeAfterRecommendedArticle() {
        signInWithRealName();
        InformationDetailsActivity article = open(InformationDetailsActivity.class, "informationId", "101");
        AdapterView<?> recommends = article.findViewById(R.id.infoDetailsRecommends);
        // Opens the first recommended row, then finishes that second details screen so the
        // original article is back in front.
        recommends.performItemClick(null, 0, 0);
        InformationDetailsActivity recommended = follow(article);
        recommended.finish();
        article.findViewById(R.id.infoDetailsLike).performClick();
        settle();
        // The like must be stored against article 101 only, with no row for 102, the article
        // opened from the recommendations.
        assertNotNull(backend.store.find("articleLikes", "targetId", "101"));
        assertEquals(null, backend.store.find("articleLikes", "targetId", "102"));
    }

    // A4-8: the same on a course video opened from the recommended lessons
    @Test
    public void a4_08_likeAfterRecommendedLesson() {
        signInWithRealName();
        VideoDetailsActivity video = open(VideoDetailsActivity.class, "liveId", "201");
        AdapterView<?> recommends = video.findViewById(R.id.videoDetailsRecommends);
        recommends.performItemClick(null, 0, 0);
        // Same order as the article test: follow the recommendation, finish it, then like on the
        // first video.
        VideoDetailsActivity recommended = follow(video);
        recommended.finish();
        video.findViewById(R.id.liveDetailsLike).performClick();
        settle();
        assertNotNull(backend.store.find("videoLikes", "targetId", "201"));
        assertEquals(null, backend.store.find("videoLikes", "targetId", "202"));
    }

    // A4-7: a lesson of the related course opens with that lesson's collection
    @Test
    public void a4_07_relatedLessonOpensWithItsCollection() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class)
                .putExtra("liveId", "201").putExtra("name", "汽车金融入门");
        VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class, intent).setup().get();
        settle();
        AdapterView<?> related = video.findViewById(R.id.correlationAggregationRecyclerView);
        // The related list has two lessons; tapping position 1 must start a screen for lesson 202
        // that still carries the course name passed in.
        assertEquals(2, related.getAdapter().getCount());
        related.performItemClick(null, 1, 1);
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals("202", next.getStringExtra("liveId"));
        assertEquals("汽车金融入门", next.getStringExtra("name"));
    }

    // A4-21: the order made for a share-for-free post ends with the release screen; a later WeChat share earns its K coin
    @Test
    public void a4_21_shareOrderEndsWithReleaseScreen() {
        // LinkedHashMap keeps the rule columns in insertion order for the inserted fcConfig row;
        // the rules turn the switch, release and share-for-free options on and set a cost of 1.0
        // for the next post.
        Map<String, Object> rules = new LinkedHashMap<>();
        rules.put("userId", "1001");
        rules.put("fc_switch", true);
        rules.put("fc_can_release", true);
        rules.put("fc_can_share_free", true);
        rules.put("fc_next_num_cost", 1.0);
        rules.put("fc_tips", "分享到朋友圈即可免费发表");
        backend.store.insert("fcConfig", rules);
        signInWithRealName();
        ActivityController<CommunityReleaseActivity> screen = Robolectric.buildActivity(CommunityReleaseActivity.class).setup();
        settle();
        CommunityReleaseActivity release = screen.get();
        ((EditText) release.findViewById(R.id.releaseContent)).setText("周末一起看车展");
        release.findViewById(R.id.baseTextButton).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // A positive order serial number shows the order was created and kept in the static
        // shareOrder.
        assertTrue(CommunityReleaseActivity.shareOrder.getOrderSn() > 0);
        // the user leaves without sharing; later an article is shared to Moments
        screen.pause().stop().destroy();
        WebActivity.sharingType = null;
        // commit() writes synchronously, so WXEntryActivity sees toFrom "2" when it handles the
        // reply.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("toFrom", "2").commit();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The transaction is "KaopuWXShare1", the same prefix the live-room share request carries.
        resp.transaction = "KaopuWXShare" + 1;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get().onResp(resp);
        settle();
        // The toast confirms the reply was counted as a successful share worth one K coin.
        assertEquals("分享成功，+1K币", ShadowToast.getTextOfLatestToast());
    }

    // A6-32: unfollowing an invitee on a profile's invitees tab shows the follow (plus) icon again
    @Test
    public void a6_32_unfollowInviteeShowsPlusIcon() {
        // Seeding 1001 following 1003 makes the first invitee row start with the followed icon.
        Map<String, Object> follow = new LinkedHashMap<>();
        follow.put("userId", "1001");
        follow.put("friendId", "1003");
        backend.store.table("friends").add(follow);
        signIn();
        CommunityPersonalActivity profile = open(CommunityPersonalActivity.class, "userId", "1001");
        // The profile's third fragment is the invitees tab.
        Fragment invitees = profile.getSupportFragmentManager().getFragments().get(2);
        RecyclerView list = invitees.getView().findViewById(R.id.recyclerView);
        ImageView operation = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemOperation);
        assertEquals(R.drawable.follow_icon_yes, shadowOf(operation.getDrawable()).getCreatedFromResId());
        operation.performClick();
        // Confirms the unfollow prompt that the icon click raises.
        ShadowDialog.getLatestDialog().findViewById(R.id.promptOk).performClick();
        settle();
        // Advances the main looper one second so delayed work posted after the reply also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The view is looked up again because the row may have been rebound after the list
        // refreshed.
        operation = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemOperation);
        assertNotNull("the row shows no follow icon", operation.getDrawable());
        assertEquals(R.drawable.follow_icon_jia, shadowOf(operation.getDrawable()).getCreatedFromResId());
    }
}
